/*
 * Playback states the service broadcasts; Completion comes just before Stopped.
 */
package com.dorvetra.huiben.playitem;

public enum PlaybackState {
	Stopped, Preparing, Playing, Paused, Completion
}
