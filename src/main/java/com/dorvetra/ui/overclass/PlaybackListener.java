/*
 * Callbacks that VideoView and its listeners use to report preparation, errors, completion and
 * buffering, and the cases where opening cannot go ahead.
 */
package com.dorvetra.ui.overclass;

import android.media.MediaPlayer;

public interface PlaybackListener {
	
	void onPrepared(MediaPlayer mediaPlayer,boolean playWhenReady);
	
	/**
	 * Return true to handle the error yourself and suppress the default error dialog.
	 */
	boolean onPlayError(MediaPlayer mediaPlayer,int errorType, int extra);

	void onCompletion(MediaPlayer mediaPlayer);

	void onNoSource();

	void onException(Exception exception);

	void onNoSurface();

	public abstract void onBufferingUpdate(MediaPlayer mediaplayer, int i);
}
