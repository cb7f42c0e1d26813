/*
 * Forwards a tap on the activity card to its TodayItemListener with the DownloadItem last bound,
 * or does nothing when there is no listener.
 */
package com.dorvetra.park.ui;

import android.view.View;

class ActivityItemClickListener implements View.OnClickListener{
	final TodayActivityItem owner;
	ActivityItemClickListener(TodayActivityItem todayactivityitem){
		super();
		owner=todayactivityitem;
	}
	@Override
	public void onClick(View view) {
		if(owner.listener!=null){
			owner.listener.onItemClick(owner.item);
		}
	}
}
