/*
 * Actions AlbumHeader raises when its play, collect and download controls are clicked.
 */
package com.dorvetra.audio.item;

import com.dorvetra.audio.album.AudioAlbum;

public interface AlbumActionListener
{
	public void onPlayAll();
	void onCollect(AudioAlbum album);

	void onDownloadAll();
	void onUncollect(AudioAlbum album);
}
