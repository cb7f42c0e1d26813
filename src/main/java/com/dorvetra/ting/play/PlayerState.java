package com.dorvetra.ting.play;

/**
 * setPlayState mirrors this value between MusicService and PlayerManager. Retrieving means the
 * playlist is still loading.
 */
public enum PlayerState {
	Retrieving, 
    Stopped,
    Preparing,
    Playing,     // playback active (media player ready!)
    Paused, 
    Completion,
}
