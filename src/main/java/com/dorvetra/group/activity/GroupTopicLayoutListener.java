/*
 * Re-lays out the publish screen's popup to the given layout's current height after every global
 * layout pass, so the popup follows that layout's height changes.
 */
package com.dorvetra.group.activity;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

class GroupTopicLayoutListener implements
		ViewTreeObserver.OnGlobalLayoutListener {

	final GroupTopicPublish activity;
	
	private final RelativeLayout layout;
	
	GroupTopicLayoutListener(GroupTopicPublish activity, RelativeLayout layout){
		this.activity = activity;
		this.layout = layout;
	}

	@Override
	public void onGlobalLayout() {
		activity.popupView.relayout(layout.getHeight());
	}

}
