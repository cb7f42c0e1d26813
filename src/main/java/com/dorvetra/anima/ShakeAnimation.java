/*
 * Shakes a view once along one axis as a triangle wave: axis 0 moves it horizontally and any other
 * value moves it vertically. The offset runs from 0 to -amplitude at a quarter, back to 0 at half,
 * to +amplitude at three quarters and back to 0 at the end.
 */
package com.dorvetra.anima;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ShakeAnimation extends Animation
{
	private int axis;
	private float pivotXValue;
	private float pivotYValue;
	private float baseX;
	private float baseY;
	private float amplitude;
	
	public ShakeAnimation(int axis, float amplitude)
	{
		pivotXValue = 0.0f;
		pivotYValue = 0.0f;
		this.amplitude = 0.0f;
		this.axis = axis;
		this.amplitude = amplitude;
	}
	
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t)
	{
		float dx = baseX;
		float dy = baseY;
		// The exact times 0.25, 0.5 and 0.75 match no range and fall through to the base offset,
		// as do times of 1 or more.
		if(axis == 0) {
			// With amplitude 10, time 0.125 gives -5, 0.375 gives -5 and 0.625 gives +5.
			if(interpolatedTime < 0.25f) {
				dx = baseX - 4.0f * interpolatedTime * amplitude;
			}
			else if(interpolatedTime > 0.25f && interpolatedTime < 0.5f) {
				dx = baseX - (1.0f - 4.0f * (interpolatedTime - 0.25f)) * amplitude;
			}
			else if(interpolatedTime > 0.5f && interpolatedTime < 0.75f) {
				dx = baseX + 4.0f * (interpolatedTime - 0.5f) * amplitude;
			}
			else if(interpolatedTime > 0.75f && interpolatedTime < 1.0f) {
				dx = baseX + (1.0f - 4.0f * (interpolatedTime - 0.75f)) * amplitude;
			}
			else
				dx = baseX;
		} else {
			if(interpolatedTime < 0.25f) {
				dy = baseY - 4.0f * interpolatedTime * amplitude;
			}
			else if(interpolatedTime > 0.25f && interpolatedTime < 0.5f) {
				dy = baseY - (1.0f - 4.0f * (interpolatedTime - 0.25f)) * amplitude;
			}
			else if(interpolatedTime > 0.5f && interpolatedTime < 0.75f) {
				dy = baseY + 4.0f * (interpolatedTime - 0.5f) * amplitude;
			}
			else if(interpolatedTime > 0.75f && interpolatedTime < 1.0f) {
				dy = baseY + (1.0f - 4.0f * (interpolatedTime - 0.75f)) * amplitude;
			}
			else
				dy = baseY;
		}
		t.getMatrix().setTranslate(dx, dy);
	}
	
	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight)
	{
		super.initialize(width, height, parentWidth, parentHeight);
		// Both base offsets resolve an absolute 0, so the shake is centered on the view's own
		// position.
		baseX = resolveSize(ABSOLUTE, pivotXValue, width, parentWidth);
		baseY = resolveSize(ABSOLUTE, pivotYValue, height, parentHeight);
	}
}
