/*
 * Caches the views of one inflated post row so that TopicDetailAdapter.getView can rebind them.
 * position records the list slot the row last showed, and removeViewsInRange reads it.
 */
package com.dorvetra.group.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class PostViewHolder
{
	final TopicDetailAdapter adapter;
	PostViewHolder(TopicDetailAdapter adapter)
	{
		this.adapter = adapter;
	}
	
  ImageView userIcon;
  TextView userName;
  TextView floorText;
  TextView timeText;
  TextView roleText;
  LinearLayout contentLayout;
  TextView replyText,deleteText,hideText;
  int position;
  View targetView,mainView,topPlace;
  TextView targetName; //被评论时才显示
	TextView targetFloor,targetContent, targetTime;
}
