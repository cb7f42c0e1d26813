package com.dorvetra.audio.activity;

import com.dorvetra.park.widget.CloseCallback;
import com.dorvetra.util.ResourceTypeHelper;

/**
 * When triggered, opens XingAudioMainActivity for the category of this activity's resType.
 */
class MyAudioOpenMainListener implements CloseCallback{
	final MyAudioActivity activity;
	MyAudioOpenMainListener(MyAudioActivity activity){
		this.activity = activity;
	}
	@Override
	public void onLoadMore() {
		int musicResType = ResourceTypeHelper.getCategory(activity.resType);
		XingAudioMainActivity.start(activity, musicResType);
	}
}
