package com.dorvetra.audio.activity;

import com.dorvetra.park.ui.LoadingRetryListener;

/**
 * Retries after a load error for the selected tab. Tab 0 goes through onProgress(0) and tab 1
 * through loadTrackList. Any other index does nothing.
 */
class MyAudioTabListener implements LoadingRetryListener {
	final MyAudioActivity activity;
	MyAudioTabListener(MyAudioActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onRetry() {
		int index = activity.titleBar.getSelectedIndex();
		if(index == 0) {
			activity.onProgress(0);
		}else if(index== 1) {
			activity.loadTrackList();
		}
	}
}
