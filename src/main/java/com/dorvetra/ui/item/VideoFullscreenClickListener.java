/*
 * Enters full-screen playback through VideoPlayerView.onItemClicked when the full-screen button is
 * clicked.
 */
package com.dorvetra.ui.item;

import android.view.View;

/**
 * Show full screen mode on click.
 */
class VideoFullscreenClickListener implements View.OnClickListener {

    final VideoPlayerView host;

    VideoFullscreenClickListener(VideoPlayerView videoPlayerView) {
        host = videoPlayerView;
    }

    @Override
    public void onClick(View v) {
        host.onItemClicked();
    }
}
