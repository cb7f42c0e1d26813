/*
 * Gallery that draws its children as a tilted 3D cover flow. Because every constructor enables
 * static transformations, the framework asks getChildStaticTransformation for each child. That
 * method derives a Y-axis angle from the child's distance to centerX, which onSizeChanged caches.
 * applyTransformation then turns the angle into a camera rotation plus a depth shift.
 * maxRotationAngle caps the tilt, and maxZoom sets how far the centred child sits in front of the
 * others.
 */
package com.dorvetra.ui;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.LinearLayout;

public class GalleryFlow extends Gallery {
	private Camera camera = new Camera();
	private int maxRotationAngle = 75;
	private int maxZoom = -100;
	private int centerX;

	public GalleryFlow(Context context) {
		super(context);
		setStaticTransformationsEnabled(true);
	}

	public GalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	public GalleryFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setStaticTransformationsEnabled(true);
	}

	private static int getViewCenter(View view) {
		return view.getLeft() + view.getWidth() / 2;
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		// Every child must be a LinearLayout, or this cast throws.
		LinearLayout imgContainer = (LinearLayout) child;

		final int childCenter = getViewCenter(child);
		final int childWidth = child.getWidth();
		int degree = 0;

		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		
		if (childCenter == centerX) {
			applyTransformation(imgContainer, t, degree);
		} else {
			// With centerX 240, a child centre of 340 and width 200, the result is -100/200*75 =
			// -37 after truncation; a child 1.5 widths away gets -112, which is clamped to -75
			// below.
			degree = (int) ((float) (centerX - childCenter) / childWidth * maxRotationAngle);

			// make sure the angle value don't exceeds the limits
			if (Math.abs(degree) > maxRotationAngle) {
				degree = degree < 0 ? -maxRotationAngle : maxRotationAngle;
			}

			applyTransformation(imgContainer, t, degree);
		}
		// true tells the framework to apply t when drawing the child.
		return true;
	}

	private void applyTransformation(LinearLayout view, Transformation t,
			int rotationAngle) {
		camera.save();
		final Matrix imageMatrix = t.getMatrix();
		final int scWidth = view.getHeight();
		final int viewWidth = view.getWidth();
		final int rotation = Math.abs(rotationAngle);

		// Net depth is 100, plus maxZoom + 1.5*rotation below the full angle: 0 for the centred
		// child, 55.5 at 37 degrees and 100 at 75.
		camera.translate(0.0f, 0.0f, 100.0f);

		// As the angle of the view gets less, zoom in
		if (rotation < maxRotationAngle) {
			float zoomAmount = (float) (maxZoom + (rotation * 1.5));
			camera.translate(0.0f, 0.0f, zoomAmount);
		}

		camera.rotateY(rotationAngle);
		camera.getMatrix(imageMatrix);
		// Moves the pivot to the view's centre; despite its name, scWidth holds the height.
		imageMatrix.preTranslate(-(viewWidth / 2), -(scWidth / 2));
		imageMatrix.postTranslate((viewWidth / 2), (scWidth / 2));
		// Undoes the translates and rotation so each child starts from the same camera state.
		camera.restore();
	}

	/**
	 * Width 480 with paddings 10 and 30 gives 440/2 + 10 = 230.
	 */
	private int getCenterOfCoverflow() {
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2
				+ getPaddingLeft();
	}

	public int getMaxRotationAngle() {
		return maxRotationAngle;
	}

	public void setMaxRotationAngle(int maxRotationAngle) {
		this.maxRotationAngle = maxRotationAngle;
	}

	public int getMaxZoom() {
		return maxZoom;
	}

	public void setMaxZoom(int maxZoom) {
		this.maxZoom = maxZoom;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// centerX stays 0 until the first size change.
		this.centerX = getCenterOfCoverflow();
		super.onSizeChanged(w, h, oldw, oldh);
	}
}
