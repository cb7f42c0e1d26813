/*
 * On every global layout pass, passes the given layout's current height to the owner's
 * topicPopupView so it can lay itself out again.
 */
package com.dorvetra.group.activity;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

class KeyboardHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final GroupTopicDetail owner;
	private final RelativeLayout layout;
	
	KeyboardHeightListener(GroupTopicDetail owner, RelativeLayout layout) {
		this.owner = owner;
		this.layout = layout;
	}

	@Override
	public void onGlobalLayout() {
		owner.topicPopupView.relayout(layout.getHeight());
	}

}
