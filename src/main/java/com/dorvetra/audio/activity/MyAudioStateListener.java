package com.dorvetra.audio.activity;

import com.dorvetra.audio.adapter.EditStateListener;

/**
 * Edit-state changes refresh the edit bar; a tab switch reloads the album list from 0.
 */
class MyAudioStateListener implements EditStateListener{
	final MyAudioActivity activity;
	MyAudioStateListener(MyAudioActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onNeedRefresh() {
		activity.editBar.refresh();
	}
	
	@Override
	public void onTabSwitch() {
		activity.loadAlbumList(0);
	}
	
}
