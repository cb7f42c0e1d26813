/*
 * Callback contract for updates to the collected audio and album id lists.
 */
package com.dorvetra.ting.receiver;

public interface TingOptionListener {
	public void onAudioCollectIdsUpdate();
	public void onAlbumCollectIdsUpdate();
}
