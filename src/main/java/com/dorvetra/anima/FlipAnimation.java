/*
 * Rotates a view in 3D about its X or Y axis, interpolating from fromDegrees to toDegrees while
 * moving it along the camera's z axis by up to depth. initialize creates the Camera and resolves
 * the pivot, so it must run before applyTransformation. On each frame the camera builds a matrix,
 * which is then shifted so that the rotation turns about the pivot instead of the view's top-left
 * corner.
 */
package com.dorvetra.anima;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FlipAnimation extends Animation
{
	private final float depth;
	private final boolean reverse;
	private boolean relativePivot;
	private int pivotXType;
	private float pivotXValue;
	private int pivotYType;
	private float pivotYValue;
	private float fromDegrees;
	private float toDegrees;
	private float pivotX;
	private float pivotY;
	private Camera camera;
	private int axis;
	
	public FlipAnimation(float fromDegrees, float toDegrees, float depth, boolean reverse, int axis)
	{
		relativePivot = true;
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		pivotXType = RELATIVE_TO_SELF;
		// The default pivot is the view's center, so for a view 200 pixels wide pivotX resolves to
		// 100.
		pivotXValue = 0.5f;
		pivotYType = RELATIVE_TO_SELF;
		pivotYValue = 0.5f;
		this.depth = depth;
		this.reverse = reverse;
		this.axis = axis;
	}
	
	public FlipAnimation(float fromDegrees, float toDegrees,
			int pivotXType, float pivotXValue,
			int pivotYType, float pivotYValue,
			float depth, boolean reverse, int axis) {
		relativePivot = true;
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.pivotXType = pivotXType;
        this.pivotXValue = pivotXValue;
        this.pivotYType = pivotYType;
        this.pivotYValue = pivotYValue;
        this.depth = depth;
        this.reverse = reverse;
        this.axis = axis;
    }
	
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t)
	{
		float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
		float px = pivotX;
		float py = pivotY;
		Camera camera = this.camera;
		Matrix matrix = t.getMatrix();
		// save and restore stop each frame's translate and rotate from piling up on the shared
		// camera.
		camera.save();
		if(reverse) {
			// With reverse set, z runs from 0 out to depth; otherwise it runs from depth back to
			// 0. An axis other than 0 or 1 gets only this depth move.
			camera.translate(0.0f, 0.0f, depth * interpolatedTime);
		} else {
			camera.translate(0.0f, 0.0f, depth * (1.0f - interpolatedTime));
		}
		// axis 1 rotates around the Y axis, axis 0 around the X axis
		if(axis == 1) {
			camera.rotateY(degrees);
		} else if(axis == 0) {
			camera.rotateX(degrees);
		}
		camera.getMatrix(matrix);
		camera.restore();
		// Moving the pivot to the origin before the camera matrix and back after it makes the
		// rotation turn about (px, py).
		matrix.preTranslate(-px, -py);
		matrix.postTranslate(px, py);
	}
	
	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight)
	{
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
		if(relativePivot) {
			pivotX = resolveSize(pivotXType, pivotXValue, width, parentWidth);
			pivotY = resolveSize(pivotYType, pivotYValue, height, parentHeight);
		}
	}
}
