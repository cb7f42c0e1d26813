/*
 * Runs a playlist check off the main thread, then notifies a listener on the main thread.
 * doInBackground calls loadPlaylist and onPostExecute calls notifyListener.
 */
package com.dorvetra.ting.play;

import android.os.AsyncTask;

public class LoadPlaylistTask extends AsyncTask<Void, Void, Void>{
	PlayerManager playlistManager;
	PlaylistLoadListener listener;
	
	public LoadPlaylistTask(PlayerManager playlistManager, PlaylistLoadListener listener){
		this.playlistManager = playlistManager;
		this.listener = listener;
	}
	
	protected Void loadPlaylist(Void... data) {
		// Only an empty manager is refreshed; a filled playlist is left as it is.
		if(this.playlistManager.getCount() <= 0){
			this.playlistManager.refreshSelection();
		}
		return null;
	}

	protected void notifyListener(Void data) {
		this.listener.onPlaylistLoaded();
	}

	@Override
	protected Void doInBackground(Void... params) {
		return this.loadPlaylist(params);
	}
	
	@Override
	protected void onPostExecute(Void result) {
		this.notifyListener(result);
	}
}
