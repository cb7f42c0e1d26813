/*
 * Sends the list's last-item-visible event to the activity's onLoadMore, so scrolling to the
 * bottom asks for the next page.
 */
package com.dorvetra.group.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class GroupMinePostRefreshListener
implements PullToRefreshBase.OnLastItemVisibleListener {

	final GroupMinePostActivity activity;

	GroupMinePostRefreshListener(GroupMinePostActivity act) { activity = act; }
	
	@Override
	public void onLastItemVisible() {
		activity.onLoadMore();
	}
}
