/*
 * Handles a pull-to-refresh by stamping the pull header with the abbreviated current date and
 * time, then starts a RefreshTopicTask for the owner.
 */
package com.dorvetra.group.activity;

import android.text.format.DateUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class RefreshListener implements PullToRefreshBase.OnRefreshListener {

	final GroupTopicDetail owner;
	
	RefreshListener(GroupTopicDetail owner) {
		this.owner = owner;
	}

	@Override
	public void onRefresh(PullToRefreshBase view) {
		String label = DateUtils.formatDateTime(owner.getApplicationContext(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		// Update the LastUpdatedLabel
		view.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// A new task object is made for each pull, since an AsyncTask instance can only be
		// executed once.
		new RefreshTopicTask(owner).execute();
	}

}
