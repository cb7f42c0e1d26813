/*
 * Moves ProgressBarView's percent between two values by calling setPercent on every frame, rather
 * than changing the transformation. The constructor seeds toPercent from the owner's current
 * percent, and setTargetPercent shifts the old target into fromPercent before storing a clamped
 * new one. ProgressBarView.playAnimation reads interpolatorType to pick the duration and
 * interpolator.
 */
package com.dorvetra.park.view;

import android.view.animation.Animation;
import android.view.animation.Transformation;

//百分比动画
class PercentAnimation extends Animation {
	final ProgressBarView owner;
	private int fromPercent = 0;
	private int toPercent;
	public int interpolatorType;

	PercentAnimation(ProgressBarView owner) {
		this.owner = owner;
		this.toPercent = owner.percent;
	}

	public void setTargetPercent(int targetD) {
		// Targets are clamped to 0–100, so 130 becomes 100 and −5 becomes 0.
		if (targetD < 0) {
			targetD = 0;
		}
		if (targetD > 100) {
			targetD = 100;
		}
		fromPercent = toPercent;
		toPercent = targetD;
	}

	@Override
	protected void applyTransformation(float interpolatorTime,
			Transformation transformation) {
		super.applyTransformation(interpolatorTime, transformation);
		// A linear blend over the interpolated time: from 100 to 40 at 0.5 gives (40 − 100)×0.5 +
		// 100 = 70; the int cast truncates.
		int currPercent = (int) ((toPercent - fromPercent) * interpolatorTime + fromPercent);
		owner.setPercent(currPercent);
	}
}
