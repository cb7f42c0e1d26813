package com.dorvetra.audio.activity;

import com.dorvetra.audio.list.SelectionListener;

/**
 * On a selection change, refreshes the edit bar. After a delete, calls onProgress(0), the same
 * call used to retry the album tab.
 */
class MyAudioStateListener implements SelectionListener{
	final MyAudioActivity activity;
	MyAudioStateListener(MyAudioActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onSelectionChanged() {
		activity.editBar.refresh();
	}
	
	@Override
	public void onItemsDeleted() {
		activity.onProgress(0);
	}
	
}
