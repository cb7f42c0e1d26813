/*
 * Forwards a tap on the activity card's more button to the owner's TodayItemListener; with no
 * listener the tap is ignored.
 */
package com.dorvetra.park.ui;

import android.view.View;

class MoreClickListener implements android.view.View.OnClickListener {
	final TodayActivityItem owner;
	MoreClickListener(TodayActivityItem todayactivityitem){
		super();
		owner=todayactivityitem;
	}
	@Override
	public void onClick(View view) {
		if(owner.listener!=null)
			owner.listener.onMoreClick();
	}
}
