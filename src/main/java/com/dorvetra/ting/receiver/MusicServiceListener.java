/*
 * Callback contract for the music service's stop, start and pause notifications.
 */
package com.dorvetra.ting.receiver;

public interface MusicServiceListener {
	public void onStop();
	public void onStart();
	public void onPause();
	
}
