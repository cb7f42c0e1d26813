/*
 * Load-more callback for the main screen: it passes the title bar's selected index to onProgress
 * and calls startLoading only when that returns true.
 */
package com.dorvetra.cinema.activity;

import com.dorvetra.park.widget.CloseCallback;

class VideoMainListener implements CloseCallback{
	final XingVideoMainActivity activity;
	
	VideoMainListener(XingVideoMainActivity activity){
		this.activity = activity;
	}
	@Override
	public void onLoadMore() {
		int action = activity.titleBar.getSelectedIndex();
		if(activity.onProgress(action)) activity.startLoading();
	}
}
