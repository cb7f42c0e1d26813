package com.dorvetra.park.activity;

import android.content.Context;
import android.view.View;

/**
 * The coloured tongue under the selected search tab; SearchAct colours it and moves it under the
 * tab, and draws the underline of the tab strip sizes[6] above its bottom edge.
 */
class IndicatorView extends View {
	/** Design sizes at 1.0 scale: width, height, and at [6] the underline's offset from the bottom. */
	private static final int[] DESIGN_SIZES = { 80, 16, 0, 0, 0, 0, 0 };

	final int width;
	final int height;
	/**
	 * Same length as DESIGN_SIZES, so indices 0 to 6 are valid at any scale.
	 */
	final int[] sizes = new int[DESIGN_SIZES.length];

	IndicatorView(Context context, View.OnClickListener listener, float scale) {
		super(context);
		// Each size is rounded once; at scale 1.5 the tongue is 120 by 24 px.
		for (int i = 0; i < sizes.length; i++)
			sizes[i] = Math.round(DESIGN_SIZES[i] * scale);
		width = sizes[0];
		height = sizes[1];
		setOnClickListener(listener);
	}
}
