package com.dorvetra.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.widget.ImageView;

import cn.a.a.util.CellRect;
import cn.lorronia.format.record.BaseRecord;

/**
 * The screen a book is shown on: the display size in the reading orientation and the area the
 * book's page (designed at a fixed size) takes on it, with the factor that maps design
 * coordinates to screen pixels. The static part holds the current display size and the hide
 * levels of the page items.
 */
public class ScreenLayout {

	/** Display size ("WxH") sent at check-in. */
	public static String sizeText = "";
	/** Display size in the current reading orientation. */
	public static int displayWidth;
	public static int displayHeight;
	/** Highest hide level an item can have (the 3-bit zone of a record). */
	public static final int zoneCount = 7;
	/** The portrait width cut into zoneCount + 1 equal steps: portraitZones[i] = width * (i + 1) / 8. */
	public static int[] portraitZones = new int[zoneCount + 1];

	/** Hide level set by the book or a page event (A) and by the caller that opened the book (B). */
	private static int zoneMaskA = 0;
	private static int zoneMaskB = 0;

	private int screenWidth;
	private int screenHeight;
	private int offset;
	private int densityDpi;
	private float density;
	private int orientation;

	private int imageWidth;
	private int imageHeight;
	private float imageRatio;

	private int width;
	private int height;
	private int layoutWidth;
	private int layoutHeight;
	private float factor = 1f;

	public ScreenLayout(int w, int h, int offset, int densityDpi, float density, int orientation) {
		this.screenWidth = w;
		this.screenHeight = h;
		this.offset = offset;
		this.densityDpi = densityDpi;
		this.density = density;
		int shortSide = Math.min(w, h);
		for (int i = 0; i < portraitZones.length; i++)
			portraitZones[i] = shortSide * (i + 1) / portraitZones.length;
		// The size as passed in, not turned to the reading orientation.
		sizeText = w + "x" + h;
		applyOrientation(orientation);
	}

	public boolean isValid() {
		return screenWidth > 0 && screenHeight > 0;
	}

	/** Sets the reading orientation (Configuration.ORIENTATION_*) and the display size for it. */
	public void applyOrientation(int o) {
		orientation = o;
		int longSide = Math.max(screenWidth, screenHeight);
		int shortSide = Math.min(screenWidth, screenHeight);
		if (o == Configuration.ORIENTATION_LANDSCAPE) {
			width = longSide;
			// The offset is taken off the height in both orientations: 1920x1080 with offset 60
			// gives 1920x1020 in landscape and 1080x1860 in portrait.
			height = shortSide - offset;
		} else {
			width = shortSide;
			height = longSide - offset;
		}
		// The static size always reflects the layout whose orientation was applied last.
		displayWidth = width;
		displayHeight = height;
		fit();
	}

	/**
	 * The book's design size and its width/height ratio (0 takes the ratio of the size). The page
	 * keeps that ratio and takes the largest area that fits the display.
	 */
	public void updateImageSize(int w, int h, float ratio) {
		imageWidth = w;
		imageHeight = h;
		imageRatio = ratio;
		fit();
	}

	private void fit() {
		// Without a design size or a display size the page fills the display unscaled.
		if (imageWidth <= 0 || imageHeight <= 0 || width <= 0 || height <= 0) {
			layoutWidth = width;
			layoutHeight = height;
			factor = 1f;
			return;
		}
		// Display 1920x1020 with design 1024x768 (ratio 1.33): the display is wider, so the page
		// is 1360x1020 and the factor 1360 / 1024 = 1.33.
		float ratio = imageRatio > 0 ? imageRatio : (float) imageWidth / imageHeight;
		if ((float) width / height > ratio) {
			layoutHeight = height;
			layoutWidth = Math.round(height * ratio);
		} else {
			layoutWidth = width;
			layoutHeight = Math.round(width / ratio);
		}
		// The factor comes from the width alone and is applied to both axes.
		factor = (float) layoutWidth / imageWidth;
	}

	public boolean isScaled() {
		// An exact comparison: any factor other than exactly 1 counts as scaled.
		return factor != 1f;
	}

	public CellRect scaleRect(CellRect r) {
		return new CellRect(Math.round(r.x * factor), Math.round(r.y * factor),
				Math.round(r.width * factor), Math.round(r.height * factor));
	}

	public CellRect scale(CellRect r) {
		return scaleRect(r);
	}

	public int scaleLength(int length) {
		return Math.round(length * factor);
	}

	public int getLayoutWidth() {
		return layoutWidth;
	}

	public int getLayoutHeight() {
		return layoutHeight;
	}

	public int getDisplayWidth() {
		return width;
	}

	public int getDisplayHeight() {
		return height;
	}

	public int getOrientation() {
		return orientation;
	}

	public int getDensityDpi() {
		return densityDpi;
	}

	public float getDensity() {
		return density;
	}

	/** alpha 0-255. */
	public static void setImageOpacity(ImageView view, int alpha) {
		view.setImageAlpha(alpha);
	}

	public static void setZoneMaskA(int level) {
		zoneMaskA = level;
	}

	public static void setZoneMaskB(int level) {
		zoneMaskB = level;
	}

	/** True when the record's zone (1..zoneCount; 0 is never hidden) is within a hide level. */
	public static boolean isZoneEnabled(BaseRecord record) {
		int zone = record.getFirstColumn();
		// Either hide level is enough: zone 3 is within masks 2 and 5 through the second one; zone
		// 0 never is.
		return zone > 0 && (zone <= zoneMaskA || zone <= zoneMaskB);
	}

	/**
	 * Fixes the activity's orientation: 1 portrait, 2 landscape (Configuration values); 0 takes
	 * mode instead, and 0 there leaves it free.
	 */
	public static void setOrientation(Activity activity, int orientation, int mode) {
		// ORIENTATION_UNDEFINED is 0, so an unset orientation falls back to mode.
		int o = orientation != Configuration.ORIENTATION_UNDEFINED ? orientation : mode;
		if (o == Configuration.ORIENTATION_PORTRAIT)
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else if (o == Configuration.ORIENTATION_LANDSCAPE)
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}
}
