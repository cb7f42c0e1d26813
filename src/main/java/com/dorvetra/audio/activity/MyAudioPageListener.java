package com.dorvetra.audio.activity;

import com.dorvetra.park.widget.listener.PagingListener;

/**
 * Forwards paging progress to the activity's type switcher and page completion to finishPage;
 * empty pages are ignored.
 */
class MyAudioPageListener implements PagingListener{
	final MyAudioActivity activity;
	MyAudioPageListener(MyAudioActivity activity){
		this.activity = activity;
	}
	@Override
	public void onProgress(int currValue, int maxValue) {
		activity.switchType(currValue, maxValue);
	}
	@Override
	public void onEmpty() {
	}
	@Override
	public void onUpdate() {
		activity.finishPage();
	}

}
