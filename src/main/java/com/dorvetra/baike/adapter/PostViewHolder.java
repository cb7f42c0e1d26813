/*
 * Caches one inflated post row's widgets so PostListAdapter rebinds them without lookups; position
 * holds the adapter position last bound, which removeInRange tests against its range.
 */
package com.dorvetra.baike.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class PostViewHolder{
	final PostListAdapter adapter;
	
	PostViewHolder(PostListAdapter adapter){
		this.adapter = adapter;
	}
	
	ImageView avatarView;
	TextView userNameView, floorView, timeView, roleView;
	LinearLayout contentLayout;
	View mainLayout, topLayout, targetLayout;
	TextView postButton, deleteButton, hideButton;
	TextView targetUserNameView, targetFloorView, targetTimeView, targetContentView;
	int position;
}
