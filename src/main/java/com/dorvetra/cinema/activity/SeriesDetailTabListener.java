/*
 * Loading retry listener for the detail screen: each retry calls the activity's onProgress with 0.
 */
package com.dorvetra.cinema.activity;

import com.dorvetra.park.ui.LoadingRetryListener;

class SeriesDetailTabListener implements LoadingRetryListener {
	final XingVideoSeriesDetailActivity activity;
	
	SeriesDetailTabListener(XingVideoSeriesDetailActivity activity){
		this.activity = activity;
	}

	@Override
	public void onRetry() {
		activity.onProgress(0);
	}
}
