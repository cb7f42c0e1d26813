/*
 * Holds no state and makes no check, so every last-item callback from the list goes straight to
 * the owner.
 */
package com.dorvetra.group.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Reaching the last visible row triggers onLoadMore.
 */
class LoadMoreListener implements PullToRefreshBase.OnLastItemVisibleListener {

	final GroupTopicDetail owner;
	
	LoadMoreListener(GroupTopicDetail owner) {
		this.owner = owner;
	}
	
	@Override
	public void onLastItemVisible() {
		owner.onLoadMore();
	}

}
