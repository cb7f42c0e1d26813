package com.dorvetra.cinema.activity;

import com.dorvetra.park.widget.CloseCallback;

class VideoMainListener implements CloseCallback{
	final XingVideoMainActivity activity;
	
	VideoMainListener(XingVideoMainActivity activity){
		this.activity = activity;
	}
	@Override
	public void onSelected() {
		// Reloads only when switching to the selected tab reports a change.
		int action = activity.tabBar.getSelectedIndex();
		if(activity.switchTab(action)) activity.loadData();
	}
}
