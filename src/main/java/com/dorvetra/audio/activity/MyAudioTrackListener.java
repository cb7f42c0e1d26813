package com.dorvetra.audio.activity;

import com.dorvetra.audio.item.ItemActionListener;
import com.dorvetra.audio.album.AudioItem;
import com.dorvetra.audio.download.AudioDownloadTask;
import com.dorvetra.ting.activity.TingPlayAct;

/**
 * Starts playback from the adapter of the selected tab, tracks for tab 1 and albums for tab 0, and
 * starts a download task for an item.
 */
class MyAudioTrackListener implements ItemActionListener {
	final MyAudioActivity activity;
	MyAudioTrackListener(MyAudioActivity a){
		this.activity = a;
	}
	
	@Override
	public void onPlay(AudioItem item) {
		int index = activity.titleBar.getSelectedIndex();
		if(index == 1){
			// The item position is one ahead of the player's index, so one is subtracted, and
			// position 1 starts at index 0.
			TingPlayAct.start(activity.trackAdapter.getPlayer(), item.getPosition()-1, activity, false, false);
		}else if(index == 0) {
			TingPlayAct.start(activity.albumAdapter.getPlayer(), item.getPosition()-1, activity, false, false);
		}
	}
	
	@Override
	public void onDownload(AudioItem item) {
		new AudioDownloadTask(activity, item, activity).start();
	}
}
