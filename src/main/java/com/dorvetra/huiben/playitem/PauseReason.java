package com.dorvetra.huiben.playitem;

/**
 * Records whether playback paused by user action or audio focus loss.
 */
enum PauseReason {
	/// user requested pause
	UserRequest,
	/// audio focus lost
	FocusLoss
}
