/*
 * Views of one group row, built by GroupAdapter2.getView and stored as the row's tag so reused
 * rows are rebound without rebuilding.
 */
package com.dorvetra.group.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ViewHolder {
	RelativeLayout rootView;
	ImageView avatar;
	View divider;
	TextView titleView, heatView, subtitleView, actionView;
	RelativeLayout frontLayout, backLayout;
	final GroupAdapter2 owner;

	ViewHolder(GroupAdapter2 ada) {
		owner = ada;
	}
}
