/*
 * Ties the VideoView's player to its drawing surface. When the surface is created, the holder is
 * stored and the video is opened. A size change can resume playback, and destroying the surface
 * releases the player, so the video is reopened each time a surface returns.
 */
package com.dorvetra.ui.overclass;

import android.view.SurfaceHolder;

class SurfaceCallback implements SurfaceHolder.Callback {
		final VideoView videoView;

		SurfaceCallback(VideoView videoView) {
			this.videoView = videoView;
		}
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
			videoView.surfaceWidth = w;
			videoView.surfaceHeight = h;
			// Resumes only once the surface matches the prepared video's size, which follows
			// PreparedListener fixing the holder size. Then any pending seek is applied, and
			// playback restarts if start was requested.
			if (videoView.mediaPlayer != null && videoView.prepared && videoView.videoWidth == w && videoView.videoHeight == h) {
				if (videoView.seekOnPrepare != 0) {
					videoView.mediaPlayer.seekTo(videoView.seekOnPrepare);
					videoView.seekOnPrepare = 0;
				}
				if (videoView.playRequested)
					videoView.mediaPlayer.start();
				if (videoView.mediaController != null)
					videoView.mediaController.show();
			}
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			videoView.surfaceHolder = holder;
			videoView.openVideo();
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// With the holder null, openVideo reports onNoSurface until a new surface is created.
			videoView.surfaceHolder = null;
			if (videoView.mediaController != null)
				videoView.mediaController.hide();
			if (videoView.mediaPlayer != null) {
				// The player draws onto this surface, so it is reset and released along with it;
				// nulling the field makes the other methods treat the video as closed.
				videoView.mediaPlayer.reset();
				videoView.mediaPlayer.release();
				videoView.mediaPlayer = null;
			}
		}

	}
