package com.dorvetra.ting.play;

/**
 * MusicService initializes its stopReason field to UserRequest.
 */
enum StopReason {
    UserRequest,      // normal stop or pause
    FocusLoss,        // stop or pause because of loss of focus
};
