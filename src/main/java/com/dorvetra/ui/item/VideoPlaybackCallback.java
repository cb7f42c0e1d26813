/*
 * Connects the full-screen control panel to its player. Back either closes the reader or returns
 * to the inline view, and the panel controls the full-screen VideoView.
 */
package com.dorvetra.ui.item;

import com.dorvetra.park.activity.BCViewAct;
import com.dorvetra.park.activity.ReadingAct;
import com.dorvetra.ui.overclass.VideoSeekBarHost;
import com.dorvetra.ui.overclass.VideoView;

/**
 * Callback handler for control bar.
 */
class VideoPlaybackCallback implements VideoSeekBarHost {

    final VideoPlayerView host;

    VideoPlaybackCallback(VideoPlayerView videoPlayerView) {
        host = videoPlayerView;
    }

    @Override
    public void onBack() {
        // With autoReturn, progress is reset to 0 and the reader is closed on whichever activity
        // instances exist, and nothing is restored.
        if (host.autoReturn) {
        	if(ReadingAct.getInstance() != null)
        		ReadingAct.getInstance().onProgress(0);
        	if(BCViewAct.getInstance() != null)
        		BCViewAct.getInstance().closeReader();
		} else {
			host.restoreFromFullscreen();
		}
    }

    @Override
    public VideoView getVideoView() {
        return host.fullscreenVideoView;
    }
}
