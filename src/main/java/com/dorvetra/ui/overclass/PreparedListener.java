/*
 * Runs once the media player finishes asynchronous preparation. It marks the VideoView prepared,
 * notifies the callback, enables the controls and records the video size. It then applies any seek
 * and start that were requested while the player was still preparing, and clears those requests.
 */
package com.dorvetra.ui.overclass;

import android.media.MediaPlayer;

class PreparedListener implements MediaPlayer.OnPreparedListener{
	final VideoView videoView;

	PreparedListener(VideoView videoView) {
		this.videoView = videoView;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		
		videoView.prepared = true;
		if (videoView.playerCallback != null)
			videoView.playerCallback.onPrepared(videoView.mediaPlayer,videoView.playWhenReady);
		if (videoView.mediaController != null)
			videoView.mediaController.setEnabled(true);
		videoView.videoWidth = mp.getVideoWidth();
		videoView.videoHeight = mp.getVideoHeight();
		// With a known video size, the surface buffer is fixed to that size and the controls are
		// shown after a start. Media with a zero or unknown size only gets the pending seek and
		// start.
		if (videoView.videoWidth != 0 && videoView.videoHeight != 0) {
			videoView.getHolder().setFixedSize(videoView.videoWidth,videoView.videoHeight);
			if (videoView.seekOnPrepare != 0) {
				videoView.mediaPlayer.seekTo(videoView.seekOnPrepare);
				// Clearing the request keeps SurfaceCallback from applying the same seek again.
				videoView.seekOnPrepare = 0;
			}
			if (videoView.playWhenReady) {
				videoView.mediaPlayer.start();
				videoView.playWhenReady = false;
				if (videoView.mediaController != null)
					videoView.mediaController.show();
			}else if (!videoView.isPlaying() && (videoView.seekOnPrepare != 0 || videoView.getCurrentPosition() > 0)) {
				if (videoView.mediaController != null) {
					videoView.mediaController.showWithTimeout(0);
				}
			}
		}else{
			if (videoView.seekOnPrepare != 0) {
				videoView.mediaPlayer.seekTo(videoView.seekOnPrepare);
				videoView.seekOnPrepare = 0;
			}
			if (videoView.playWhenReady) {
				videoView.mediaPlayer.start();
				videoView.playWhenReady = false;
			}
		}
	}

}
