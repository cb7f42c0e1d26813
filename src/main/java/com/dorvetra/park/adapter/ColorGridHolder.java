/*
 * Holds a color cell's swatch view and its surrounding layout, which ColorGridAdapter tints to
 * mark the selection.
 */
package com.dorvetra.park.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * grid item holder
 *
 */
public class ColorGridHolder {
	final ColorGridAdapter objAdapter;
	ImageView colorView;
	LinearLayout layout;

	public ColorGridHolder(ColorGridAdapter adapt) {
		this.objAdapter = adapt;
	}

}
