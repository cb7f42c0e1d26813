/*
 * Handles row actions in the album list: play starts the activity's album at the row position
 * minus one, so position 1 plays index 0, and download starts an AudioDownloadTask for that item.
 */
package com.dorvetra.audio.activity;

import com.dorvetra.audio.album.AudioItem;
import com.dorvetra.audio.download.AudioDownloadTask;
import com.dorvetra.audio.item.ItemActionListener;
import com.dorvetra.ting.activity.TingPlayAct;

class TrackListener implements ItemActionListener {
	final AudioAlbumDetailActivity activity;

	TrackListener(AudioAlbumDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPlay(AudioItem item) {
		TingPlayAct.play(activity.album, item.getPosition() - 1, activity, false, false);
	}

	@Override
	public void onDownload(AudioItem item) {
		new AudioDownloadTask(activity, item, activity).start();
	}

}
