/*
 * Callback that LoadPlaylistTask invokes on the main thread after loading.
 */
package com.dorvetra.ting.play;

public interface PlaylistLoadListener {
	public void onPlaylistLoaded();
}
