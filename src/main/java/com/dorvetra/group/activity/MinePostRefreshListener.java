/*
 * Handles a pull-to-refresh on the "my posts" screen. It stamps the pull view's last-updated label
 * with the current date and time, then starts a new GroupMinePostRefreshTask for the activity.
 */
package com.dorvetra.group.activity;

import android.text.format.DateUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class MinePostRefreshListener implements PullToRefreshBase.OnRefreshListener{
	final GroupMinePostActivity activity;
	MinePostRefreshListener(GroupMinePostActivity activity){
		this.activity = activity;
	}
	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		// The label uses abbreviated date and time, formatted with the application context.
		String label = DateUtils.formatDateTime(activity.getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		new GroupMinePostRefreshTask(activity).execute();
	}

}
