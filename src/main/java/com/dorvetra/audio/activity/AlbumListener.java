/*
 * Routes the album header's actions on the detail page: play-all and download-all use the
 * activity's current album, while collect and uncollect act on the album passed in. One
 * FavoriteListener, created in the constructor, receives favorite errors for both calls and passes
 * them to the activity's handler.
 */
package com.dorvetra.audio.activity;

import com.dorvetra.audio.album.AudioAlbum;
import com.dorvetra.audio.download.AlbumDownloader;
import com.dorvetra.audio.item.AlbumActionListener;
import com.dorvetra.park.cache.ErrorListener;
import com.dorvetra.park.cache.FavoriteManager;
import com.dorvetra.ting.activity.TingPlayAct;

class AlbumListener implements AlbumActionListener {
	final AudioAlbumDetailActivity activity;
	private ErrorListener favoriteListener;

	AlbumListener(AudioAlbumDetailActivity activity) {
		this.activity = activity;
		this.favoriteListener = new FavoriteListener(this);
	}

	@Override
	public void onPlayAll() {
		// Plays the whole album from index 0.
		TingPlayAct.play(activity.album, 0, activity, false, false);
	}

	@Override
	public void onCollect(AudioAlbum album) {
		FavoriteManager.collect(album.getType(), album.getId(),
				favoriteListener);
	}

	@Override
	public void onDownloadAll() {
		new AlbumDownloader(activity, activity.album, activity,
				activity.operationListener).start();
	}

	@Override
	public void onUncollect(AudioAlbum album) {
		FavoriteManager.cancelCollect(album.getType(), album.getId(),
				favoriteListener);
	}

}
