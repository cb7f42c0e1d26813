package com.dorvetra.huiben.playitem;

/**
 * Focus state of HuibenPlayService; applyFocusState turns it into volume or pause.
 */
enum AudioFocus {
	// we don't have focus and cannot duck:
	NoFocusNoDuck,
	// we don't have focus, but can play at a low volume.
	NoFocusCanDuck,
	// we have full audio focus
	Focused
}
