/*
 * Moves a view along a polyline of points so that equal steps of interpolated time cover equal
 * distances along the path. The constructor measures each segment and stores cumulative length
 * fractions. applyTransformation finds the segment that holds the current time and interpolates
 * inside it, translating relative to the first point so that the view starts where it is. With
 * fewer than two points, no translation is ever set.
 */
package com.dorvetra.anima;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class PathAnimation extends Animation
{
	private int xType;
	private int xBoundType;
	private int yType;
	private int yBoundType;
	private float firstX;
	private float lastX;
	private float firstY;
	private float lastY;
	private AnimParams[] points;
	private double totalLength;
	// cumulative fraction of the total path length reached at the end of each segment
	private double[] lengths;
	private float pivotX;
	private float pivotY;
	private int pointCount;
	
	public PathAnimation(AnimParams[] params)
	{
		xType = ABSOLUTE;
		xBoundType = ABSOLUTE;
		yType = ABSOLUTE;
		yBoundType = ABSOLUTE;
		firstX = 0.0f;
		lastX = 0.0f;
		firstY = 0.0f;
		lastY = 0.0f;
		totalLength = 0.0f;
		points = params;
		pointCount = params.length;
		if(pointCount > 1) {
			firstX = points[0].x;
			lastX = points[pointCount - 1].x;
			firstY = points[0].y;
			lastY = points[pointCount - 1].y;
			for(int i = 0; i < pointCount - 1; i++) {
				totalLength += Math.sqrt(
						(points[i + 1].x - points[i].x) * (points[i + 1].x - points[i].x) + (points[i + 1].y - points[i].y) * (points[i + 1].y - points[i].y));
			}
			// Example: the points (0,0), (3,4) and (3,10) have segments of 5 and 6, a total of 11,
			// so lengths becomes [5/11, 1.0].
			lengths = new double[pointCount - 1];
			for(int i = 0; i < pointCount - 1; i++) {
				double len = Math.sqrt((points[i + 1].x - points[i].x) * (points[i + 1].x - points[i].x) + (points[i + 1].y - points[i].y) * (points[i + 1].y - points[i].y)); 
				len /= totalLength;
				if(i > 0) {
					lengths[i] = len + lengths[i - 1];
				} else {
					lengths[i] = len;
				}
			}
		}
		xType = ABSOLUTE;
		xBoundType = ABSOLUTE;
		yType = ABSOLUTE;
		yBoundType = ABSOLUTE;
	}
	
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t)
	{
		float dx = pivotX;
		float dy = pivotY;
		for(int i = 0; i < pointCount - 1; i++) {
			// Picks the first segment whose end fraction exceeds the time. The last segment
			// takes any time not matched earlier, so the view reaches the final point.
			if(lengths[i] > interpolatedTime || i == pointCount - 2) {
				double hl = interpolatedTime;
				if(i > 0) {
					hl -= lengths[i - 1];
				}
				// hl is the time spent inside this segment, divided by the segment's own fraction:
				// with the example above at time 0.5, (0.5 - 0.4545) / 0.5455 is about 0.083,
				// which gives (3, 4.5).
				float x = (float)(points[i].x + (points[i + 1].x - points[i].x) * hl / (i > 0 ? lengths[i] - lengths[i - 1] : lengths[i]));
				float y = (float)(points[i].y + (points[i + 1].y - points[i].y) * hl / (i > 0 ? lengths[i] - lengths[i - 1] : lengths[i]));
				dx = x;
				dy = y;
				// The translation is measured from the first point, so at time 0 it is (0, 0).
				t.getMatrix().setTranslate(dx - points[0].x, dy - points[0].y);
				break;
			}
		}
	}
	
	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight)
	{
		super.initialize(width, height, parentWidth, parentHeight);
		pivotX = resolveSize(xType, firstX, width, parentWidth);
		pivotY = resolveSize(yType, firstY, height, parentHeight);
	}
}
