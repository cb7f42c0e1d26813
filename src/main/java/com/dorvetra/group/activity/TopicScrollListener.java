/*
 * Calls listAdapter.removeViewsInRange whenever the visible window changes, and clears the owner's
 * reply state when a touch scroll begins.
 */
package com.dorvetra.group.activity;

import android.widget.AbsListView;

class TopicScrollListener implements AbsListView.OnScrollListener {

	final GroupTopicDetail owner;
	
	/**
	 * Both fields start at -1, so the first onScroll call always passes the unchanged-window
	 * check.
	 */
	int firstVisible = -1;
	int visibleCount = -1;
	
	TopicScrollListener(GroupTopicDetail owner) {
		this.owner = owner;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if(firstVisible == firstVisibleItem && visibleCount == visibleItemCount) return;
		
		firstVisible = firstVisibleItem;
		visibleCount = visibleItemCount;
		// Shift the visible range by the list's first row
		if(firstVisibleItem > 0){
			firstVisibleItem--;
		}else if(firstVisibleItem == 0){
			visibleItemCount--;
		}
		// With first 3 and count 5, the range is 2 to 6; with first 0 and count 5, the count drops
		// to 4 and the range is 0 to 3.
		owner.listAdapter.removeViewsInRange(firstVisibleItem, firstVisibleItem+visibleItemCount-1);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(scrollState == SCROLL_STATE_TOUCH_SCROLL){
			owner.clearReply();
		}
	}

}
