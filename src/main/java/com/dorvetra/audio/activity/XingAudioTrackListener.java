package com.dorvetra.audio.activity;

import com.dorvetra.audio.list.AudioListAdapter;
import com.dorvetra.audio.item.ItemActionListener;
import com.dorvetra.audio.album.AudioItem;
import com.dorvetra.audio.download.AudioDownloadTask;
import com.dorvetra.ting.activity.TingPlayAct;

/**
 * Plays items only on the quality page and ignores taps on other pages. Downloads start for any
 * item.
 */
class XingAudioTrackListener implements ItemActionListener{
	final XingAudioMainActivity activity;
	XingAudioTrackListener(XingAudioMainActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onPlay(AudioItem item) {
		int index = activity.titleBar.getSelectedIndex();
		if(activity.isQualityPage(index)){
			int adapterPos = item.getPosition();
			// The player index is the item position minus one, so position 1 plays index 0.
			TingPlayAct.start(((AudioListAdapter)activity.getQualityAdapter()).getPlayer(), adapterPos-1, activity, false, false);
		}
	}
	@Override
	public void onDownload(AudioItem item) {
		new AudioDownloadTask(activity, item, activity).start();
	}
}
