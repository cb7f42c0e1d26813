/*
 * On the library's refresh callback, labels the pull header with the current date and time, then
 * starts a TodayRefreshTask for the reload.
 */
package com.dorvetra.park.fragment;

import android.text.format.DateUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class TodayRefreshListener implements com.handmark.pulltorefresh.library.j {
	TodayRefreshListener(HomeTodayFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void a(PullToRefreshBase ptrBase) {
		// Abbreviated date plus time, formatted with the application context of the fragment's
		// activity.
		String str=DateUtils.formatDateTime(fragment.getActivity()
				.getApplicationContext(), System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		ptrBase.getLoadingLayoutProxy().setLastUpdatedLabel(str);
		new TodayRefreshTask(fragment).execute();
	}

	final HomeTodayFragment fragment;
}
