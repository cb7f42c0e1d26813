package com.dorvetra.audio.activity;

import com.dorvetra.park.widget.CloseCallback;

/**
 * Restarts loading only when onProgress reports the selected page needs it.
 */
class XingAudioRefreshListener implements CloseCallback{
	final XingAudioMainActivity activity;
	XingAudioRefreshListener(XingAudioMainActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onLoadMore() {
		int index = activity.titleBar.getSelectedIndex();
		boolean switched = activity.onProgress(index);
		if(switched){
			activity.startLoading();
		}
	}
}
