/*
 * Translates a view so that its point params[0] travels one full turn around the point params[1]
 * over the run, and returns near its start at the end. initialize resolves the edge point into the
 * offsets, so it must run before applyTransformation.
 */
package com.dorvetra.anima;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class CircleAnimation extends Animation
{
	private int xType;
	private int yType;
	private float edgeX;
	private float edgeY;
	private float centerX;
	private float centerY;
	private float offsetX;
	private float offsetY;
	
	public CircleAnimation(AnimParams[] params)
	{
		xType = ABSOLUTE;
		yType = ABSOLUTE;
		edgeX = 0.0f;
		edgeY = 0.0f;
		xType = ABSOLUTE;
		yType = ABSOLUTE;
		centerX = params[0].x;
		centerY = params[0].y;
		edgeX = params[1].x;
		edgeY = params[1].y;
	}
	
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t)
	{
		float angle = (float)(Math.PI * 2 * interpolatedTime);
		float dx = offsetX;
		float dy = offsetY;
		// If the edge point is (0,0), both offsets are zero and the view stays in place for the
		// whole run.
		if(offsetX != 0.0f || offsetY != 0.0f) {
			// Rotates the center about the edge by angle and subtracts the center: center (0,0),
			// edge (0,10) at time 0.25 gives a translation of (-10, 10).
			dx = (float)((centerX - edgeX) * Math.cos(angle) + (centerY - edgeY) * Math.sin(angle) + edgeX) - centerX;
			dy = (float)(-(centerX - edgeX) * Math.sin(angle) + (centerY - edgeY) * Math.cos(angle) + edgeY) - centerY;
		}
		t.getMatrix().setTranslate(dx, dy);
	}
	
	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight)
	{
		super.initialize(width, height, parentWidth, parentHeight);
		offsetX = resolveSize(xType, edgeX, width, parentWidth);
		offsetY = resolveSize(yType, edgeY, height, parentHeight);
	}
}
