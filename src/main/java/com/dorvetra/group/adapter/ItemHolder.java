/*
 * Holds the text and image views of one post row, plus the MinePostAdapter that owns it; it has no
 * behavior of its own.
 */
package com.dorvetra.group.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ItemHolder{

	TextView titleView;
	TextView contentView;
	TextView authorView;
	TextView timeView;
	TextView countView;
	TextView extraView;
	ImageView imageView;
	final MinePostAdapter adapter;

	ItemHolder(MinePostAdapter adapter) {
		this.adapter = adapter;
	}
	
}
