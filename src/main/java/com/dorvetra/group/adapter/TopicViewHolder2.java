/*
 * Caches one topic row's views, so MyTopicAdapter can refill a recycled row without calling
 * findViewById again.
 */
package com.dorvetra.group.adapter;

import android.view.View;
import android.widget.TextView;

class TopicViewHolder2{
	
	public View layout;
	public TextView nameView;
	public TextView groupNameView;
	public TextView viewNumView;
	public TextView timeView;
	final MyTopicAdapter adapter;

	TopicViewHolder2(MyTopicAdapter adapter) {
		this.adapter = adapter;
	}
	
}
