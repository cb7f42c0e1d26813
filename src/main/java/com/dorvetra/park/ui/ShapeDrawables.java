/*
 * Builds GradientDrawable rounded rectangles. createShape and createShapeWithRadii set the fill,
 * corners and stroke. The named helpers fix the fill color and scale a base corner radius by the
 * given factor; for example, roundedGrayDrawable(1.5) gets a radius of 45.
 */
package com.dorvetra.park.ui;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class ShapeDrawables {
	public final static GradientDrawable roundedGrayDrawable(float scale) {
		return createShape(0, 0xffffff, (int) (30f * scale), 0xffcccccc);
	}

	public final static Drawable roundedGrayDrawableAsDrawable(float scale) {
		return (createShape(0, 0xffffff, (int) (20f * scale), 0xffcccccc));
	}

	/**
	 * wid is the stroke width in pixels. The helpers pass 0 with stroke 0xffffff, which has zero
	 * alpha, so they draw no visible border.
	 */
	public final static GradientDrawable createShape(int wid, int stroke, int radius, int fill) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(fill);
		drawable.setCornerRadius(radius);
		drawable.setStroke(wid, stroke);
		return drawable;
	}

	/**
	 * GradientDrawable reads radii as eight values, an x and y pair per corner, starting at
	 * top-left and going clockwise.
	 */
	public static GradientDrawable createShapeWithRadii(int wid, int stroke, float[] radii, int fill) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setGradientType(GradientDrawable.RECTANGLE);

		drawable.setColor(fill);
		drawable.setCornerRadii(radii);
		drawable.setStroke(wid, stroke);
		return drawable;
	}

	public final static GradientDrawable roundedTranslucentDarkDrawable(float scale) {
		return createShape(0, 0xffffff, (int) (15f * scale), 0x66000000);
	}

	public final static GradientDrawable roundedTranslucentDrawable(float scale) {
		return createShape(0, 0xffffff, (int) (30f * scale), 0x4c000000);
	}
	public final static GradientDrawable roundedBlueDrawable(float scale) {
		return createShape(0, 0xffffff, (int) (20f * scale), 0xff58b2ff);
	}
	public final static GradientDrawable roundedDarkBlueDrawable(float scale) {
		return createShape(0, 0xffffff, (int) (20f * scale), 0xff54e123);
	}
}
