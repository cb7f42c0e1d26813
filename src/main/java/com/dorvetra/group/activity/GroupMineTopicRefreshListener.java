/*
 * Sends the list's last-item-visible event to the activity's onFooterClick, so reaching the bottom
 * acts like tapping the footer.
 */
package com.dorvetra.group.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class GroupMineTopicRefreshListener
implements PullToRefreshBase.OnLastItemVisibleListener {

	final GroupMineTopicActivity activity;

	GroupMineTopicRefreshListener(GroupMineTopicActivity act) { activity = act; }
	
	@Override
	public void onLastItemVisible() {
		activity.onFooterClick();
	}
}
