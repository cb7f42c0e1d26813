/*
 * Keeps a row's image view so that recycled rows skip findViewById.
 */
package com.dorvetra.park.adapter;

import android.widget.ImageView;

class PaintViewHolder {
	final PaintGalleryAdapter adapter;
	ImageView imageView;
	PaintViewHolder(PaintGalleryAdapter adapter) {
		this.adapter = adapter;
	}
}
