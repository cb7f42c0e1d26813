/*
 * Start and stop callbacks, plus the foreground audio's duration.
 */
package com.dorvetra.player;

public interface PlaybackCallback {
	public void start();
	public void stop();
	public int getFgAudioDuration();
}
