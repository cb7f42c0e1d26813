/*
 * Handles a pull-to-refresh gesture by stamping the current date and time as the last-updated
 * label. It then starts a GroupDetailRefreshTask, which queues the actual reload and closes the
 * refresh indicator.
 */
package com.dorvetra.group.activity;

import android.text.format.DateUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class GroupDetailRefreshListener implements
		PullToRefreshBase.OnRefreshListener {
	
	final GroupDetailActivity activity;
	
	GroupDetailRefreshListener(GroupDetailActivity activity){
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		// FORMAT_ABBREV_ALL shortens month and weekday names; the result follows the device
		// locale.
		String label = DateUtils.formatDateTime(activity.getApplicationContext(),
                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);

        // Update the LastUpdatedLabel
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        // Do work to refresh the list here.
        new GroupDetailRefreshTask(activity).execute();
	}

}
