/*
 * Shared, mutable size values for block layouts, plus getSpacing, which picks a gap from a
 * resource's category.
 */
package com.dorvetra.park.widget;

import android.graphics.Color;

import com.dorvetra.util.ResourceTypeHelper;

public class SizeConfig {
	public static int paddingVertical = 26;
	public static int paddingHorizontal = 26;
	public static int spacingLarge = 28;
	public static int dividerColor = Color.LTGRAY;
	/**
	 * Quality blocks always get paddingVertical; otherwise categories 64, 80 and 96 get
	 * spacingLarge (28), 48 and 112 get 24, and any other category 0.
	 */
	public static int getSpacing(int type, boolean quality) {
		int spacing;
		if(quality) {
			spacing = paddingVertical;
		} else {
			switch (ResourceTypeHelper.getCategory(type)) {
			case 96:
				spacing = SizeConfig.spacingLarge;
				break;
			case 64:
				spacing = SizeConfig.spacingLarge;
				break;
			case 80:
				spacing = SizeConfig.spacingLarge;
				break;
			case 112:
				spacing = 24;
				break;
			case 48:
				ResourceTypeHelper.isAlbum(type);
				spacing = 24;
				break;
			default:
				spacing = 0;
				break;
			}
		}
		return spacing;
	}
}
