/*
 * On a pull gesture, sets the header's last-updated label to the current date and abbreviated
 * time. It then starts a topic refresh task, which skips the fetch if a load is already running.
 */
package com.dorvetra.group.activity;

import android.text.format.DateUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class GroupMineTopicPullListener implements PullToRefreshBase.OnRefreshListener {
	
	final GroupMineTopicActivity activity;

	GroupMineTopicPullListener(GroupMineTopicActivity act) { activity = act; }
	
	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		final String label = DateUtils.formatDateTime(activity
				.getApplicationContext(), System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		// Update the LastUpdatedLabel
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// Do work to refresh the list here.
		new GroupMineTopicRefreshTask(activity).execute();
	}
}
