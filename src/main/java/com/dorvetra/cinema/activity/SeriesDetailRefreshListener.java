/*
 * Collect listener for the detail screen that refreshes the activity's collect state on every
 * collect or cancel event, ignoring the referId and state it receives.
 */
package com.dorvetra.cinema.activity;

import com.dorvetra.park.receiver.CollectListener;

class SeriesDetailRefreshListener implements CollectListener {
	final XingVideoSeriesDetailActivity activity;

	SeriesDetailRefreshListener(XingVideoSeriesDetailActivity activity){
		this.activity = activity;
	}

	@Override
	public void onCollect(String referId, int state) {
		activity.updateCollectState();
	}

	@Override
	public void onCancelCollect(String referId, int state) {
		activity.updateCollectState();
	}

}
