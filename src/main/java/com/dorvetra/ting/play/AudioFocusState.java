package com.dorvetra.ting.play;

/**
 * MusicService starts in NoFocusNoDuck until a focus request is granted.
 */
enum AudioFocusState {
    NoFocusNoDuck,    // we don't have audio focus, and can't duck
    NoFocusCanDuck,   // we don't have focus, but can play at a low volume
                      // ("ducking")
    Focused           // we have full audio focus
};
