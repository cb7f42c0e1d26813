/*
 * Reacts to playback events from whichever VideoView holds the source, branching on the host's
 * pending flag, which is true while full-screen mode is shown. Only completion and prepare do any
 * work.
 */
package com.dorvetra.ui.item;

import android.media.MediaPlayer;
import android.view.View;

import com.dorvetra.park.activity.BCViewAct;
import com.dorvetra.park.activity.ReadingAct;
import com.dorvetra.ui.overclass.PlaybackListener;

/**
 * Playback callback handler.
 */
class VideoPlayerListener implements PlaybackListener {

    final VideoPlayerView host;

    VideoPlayerListener(VideoPlayerView videoPlayerView) {
        host = videoPlayerView;
    }

    @Override
    public void onNoSource() { }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Looping sets playState to 0 (playing) and restarts from position 1 in the active view.
        if (host.item.getDataRecord().isLoop()) {
            host.playState = 0;
            if (host.pending) {
                host.fullscreenVideoView.seekTo(1);
                host.fullscreenVideoView.start();
            } else {
                host.videoView.seekTo(1);
                host.videoView.start();
            }
        } else {
            // Otherwise playState becomes 2 (stopped) and the play button returns. In full screen
            // the panel is reset, and then the reader closes or the inline view is restored.
            // Inline, the view rewinds and dispatches action 7, as resetFlip does.
            host.playState = 2;
            host.playButton.setVisibility(View.VISIBLE);
            if (host.pending) {
                host.controlPanel.stopProgressUpdates();
                host.fullscreenVideoView.seekTo(1);
            	host.controlPanel.showPausedIcon();
                host.controlPanel.resetProgress();
                if (host.autoReturn) {
                	if(ReadingAct.getInstance() != null)
                		ReadingAct.getInstance().onProgress(0);
                	if(BCViewAct.getInstance() != null)
                		BCViewAct.getInstance().closeReader();
				} else {
					host.restoreFromFullscreen();
				}
            } else {
                if (host.page.getmController() != null)
                host.page.getmController().onMediaStop();
                host.videoView.seekTo(1);
                // Reset action.
                host.page.dispatchActions(host.position, 7);
            }
            // The controller, when present, is told playback stopped in both non-looping branches.
            if (host.page.getmController() != null)
            host.page.getmController().setPlaying(false, false);
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) { }

    @Override
    public boolean onPlayError(MediaPlayer mp, int what, int extra) {
    	return false;
    }

	@Override
	public void onPrepared(MediaPlayer mp, boolean prepared) {
		// Progress is reset on each prepare when the panel exists, which is only when initViews
		// built the full-screen parts.
		if (host.controlPanel != null) {
			host.controlPanel.resetProgress();
		}
	}

	@Override
	public void onNoSurface() {
	}

	@Override
	public void onException(Exception e) {
	}
}
