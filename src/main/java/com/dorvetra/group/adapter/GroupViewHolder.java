/*
 * Holds the views GroupAdapter builds for one group row, stored as the row's tag so recycled rows
 * reuse them.
 */
package com.dorvetra.group.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class GroupViewHolder {
	final GroupAdapter owner;
	RelativeLayout rootLayout;
	ImageView avatarView;
	TextView titleView;
	TextView descView;
	ImageView actionView;
	View dividerView;
	
	GroupViewHolder(GroupAdapter owner) {
		this.owner = owner;
	}
}
