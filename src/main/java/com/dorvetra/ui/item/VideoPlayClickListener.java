/*
 * Starts playback through startFlip(true), which also dispatches the play action when not in
 * full-screen mode.
 */
package com.dorvetra.ui.item;

import android.view.View;

/**
 * Play video on click.
 */
class VideoPlayClickListener implements View.OnClickListener {

    final VideoPlayerView host;

    VideoPlayClickListener(VideoPlayerView videoPlayerView) {
        host = videoPlayerView;
    }

    @Override
    public void onClick(View v) {
        host.startFlip(true);
    }
}
