/*
 * Holds one rank row's views for reuse across binds in RankAdapter.
 */
package com.dorvetra.group.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class RankViewHolder {
	TextView od;
	ImageView userIcon;
	TextView name;
	TextView role;
	TextView grade;
	TextView experience;
}
