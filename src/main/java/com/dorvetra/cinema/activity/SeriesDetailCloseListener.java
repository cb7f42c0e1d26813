/*
 * Title bar listener for the series detail screen: back finishes the activity, while search and
 * option presses are ignored.
 */
package com.dorvetra.cinema.activity;

import com.dorvetra.park.ui.TitleBarListener;

class SeriesDetailCloseListener implements TitleBarListener{
	final XingVideoSeriesDetailActivity activity;
	
	SeriesDetailCloseListener(XingVideoSeriesDetailActivity activity){
		this.activity = activity;
	}

	@Override
	public void onSearch() {
	}

	@Override
	public void onOption() {
	}

	@Override
	public void onBack() {
		activity.finish();
	}
}
