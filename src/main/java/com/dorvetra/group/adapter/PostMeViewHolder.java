/*
 * Caches the six views of one PostMeAdapter row so rebinding skips repeated lookups.
 */
package com.dorvetra.group.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class PostMeViewHolder {
	TextView userName;
	TextView postTime;
	TextView leyuanName;
	ImageView userIcon;
	TextView content;
	TextView mineContent;
}
