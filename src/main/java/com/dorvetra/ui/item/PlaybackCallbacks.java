/*
 * Adapts a PlaybackHost to the video seek-bar host interface. In reader mode, back calls
 * onProgress(0) and closeReader on whichever reader activities exist; otherwise it exits playback.
 * getVideoView returns the host's video view.
 */
package com.dorvetra.ui.item;

import com.dorvetra.park.activity.BCViewAct;
import com.dorvetra.park.activity.ReadingAct;
import com.dorvetra.ui.overclass.VideoView;
import com.dorvetra.ui.overclass.VideoSeekBarHost;

class PlaybackCallbacks implements VideoSeekBarHost {

    final PlaybackHost host;

    PlaybackCallbacks(final PlaybackHost playbackHost) {
        host = playbackHost;
    }

    @Override
    public void onBack() {
        if (host.inReader) {
            if (ReadingAct.getInstance() != null) {
                ReadingAct.getInstance().onProgress(0);
            }
            if (BCViewAct.getInstance() != null) {
                BCViewAct.getInstance().closeReader();
            }
            return;
        }
        host.exitPlayback();
    }

    @Override
	public VideoView getVideoView() {
        return host.videoView;
    }
}
