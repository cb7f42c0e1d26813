package com.dorvetra.park.activity;

import com.dorvetra.audio.album.AudioAlbum;
import com.dorvetra.audio.album.AudioItem;
import com.dorvetra.audio.download.AudioDownloadTask;
import com.dorvetra.audio.item.ItemActionListener;
import com.dorvetra.ting.activity.TingPlayAct;
import com.dorvetra.util.ResourceTypeHelper;

/**
 * Song and story rows of the search results: play starts the player on the list of results of the
 * same kind at the tapped track, download queues the track.
 */
class AudioItemActionListener implements ItemActionListener {
	final SearchAct activity;

	AudioItemActionListener(SearchAct activity) {
		this.activity = activity;
	}

	@Override
	public void onPlay(AudioItem item) {
		// This takes the results of the tapped item's kind as an album. With no such list, nothing
		// plays.
		AudioAlbum album = activity.searchAdapter.getSearchList(ResourceTypeHelper.markAlbum(item.getType()));
		if (album == null)
			return;
		// An item not found in the list starts playback at the first track.
		int index = album.getTracks().indexOf(item);
		TingPlayAct.startPlay(album, index < 0 ? 0 : index, activity, false, true);
	}

	@Override
	public void onDownload(AudioItem item) {
		new AudioDownloadTask(activity, item, activity).start();
	}
}
