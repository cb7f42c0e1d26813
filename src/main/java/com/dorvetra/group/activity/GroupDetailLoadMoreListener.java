/*
 * Relays the pull-to-refresh list's last-item-visible event to GroupDetailActivity.loadMore, the
 * same entry point the adapter listener uses for paging.
 */
package com.dorvetra.group.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class GroupDetailLoadMoreListener implements PullToRefreshBase.OnLastItemVisibleListener {
	
	final GroupDetailActivity activity;
	
	GroupDetailLoadMoreListener(GroupDetailActivity activity){
		this.activity = activity;
	}

	@Override
	public void onLastItemVisible() {
		activity.loadMore();
	}

}
