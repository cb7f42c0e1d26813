/*
 * Drives a CircleProgressView's percent from a start value to a target; each frame computes an
 * interpolated value and pushes it through setPercent.
 */
package com.dorvetra.park.view;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ProgressAnimation extends Animation  {
	final CircleProgressView owner;
	public int mode;
	private int fromPercent = 0;
	private int toPercent;

	public ProgressAnimation( CircleProgressView v ) {
		owner = v;
		// Starts at the owner's current value, so the first setTargetPercent moves it into
		// fromPercent.
		toPercent = owner.percent;
		setInterpolator(new AccelerateDecelerateInterpolator());
	}
	
	public void setTargetPercent( int percent ) {
		// Clamps to 0 to 100, so 130 becomes 100 and -5 becomes 0.
		if( percent < 0 ) percent = 0;
		if( percent > 100 ) percent = 100;
		fromPercent = toPercent;
		toPercent = percent;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		// Linear blend truncated to int; from 100 to 40 at time 0.5 gives 70.
		int percent = (int) ((float)fromPercent + (float)(toPercent - fromPercent) * interpolatedTime);
		owner.setPercent(percent);
	}
}
