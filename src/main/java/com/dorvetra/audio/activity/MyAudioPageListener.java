package com.dorvetra.audio.activity;

import com.dorvetra.park.widget.MainTitleListener;

/**
 * Sends the title bar's tab changes, with current and max values, to switchType, and the back
 * button to finishPage. Search clicks do nothing.
 */
class MyAudioPageListener implements MainTitleListener{
	final MyAudioActivity activity;
	MyAudioPageListener(MyAudioActivity activity){
		this.activity = activity;
	}
	@Override
	public void onTabSelected(int currValue, int maxValue) {
		activity.switchType(currValue, maxValue);
	}
	@Override
	public void onSearchClicked() {
	}
	@Override
	public void onBackClicked() {
		activity.finishPage();
	}

}
