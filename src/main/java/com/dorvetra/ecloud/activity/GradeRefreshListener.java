/*
 * When a(refreshView) is called, it sets the view's last-updated label to the current date and
 * time in abbreviated form, then starts a grade reload task.
 */
package com.dorvetra.ecloud.activity;

import android.text.format.DateUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.j;

class GradeRefreshListener implements j{
	final ECloudGradeDetailAct activity;

	GradeRefreshListener(ECloudGradeDetailAct parent){
		this.activity = parent;
	}
	
	@Override
	public void a(PullToRefreshBase refreshView) {
		String label = DateUtils.formatDateTime(activity.getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		// Update the LastUpdatedLabel
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        // A new task is created on each pull, since an AsyncTask instance can execute only once.
        new GradeRefreshTask(activity).execute();
	}
	
}
