/*
 * Stores the media player's latest buffering percentage on the VideoView, where
 * getBufferPercentage reads it, then forwards the update to any playback callback.
 */
package com.dorvetra.ui.overclass;

import android.media.MediaPlayer;

class BufferingUpdateListener implements MediaPlayer.OnBufferingUpdateListener {
		final VideoView videoView;

		BufferingUpdateListener(VideoView videoView) {
			this.videoView = videoView;
		}
		// 缓冲更新
		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			videoView.bufferPercent = percent;
			if (videoView.playerCallback != null)
				videoView.playerCallback.onBufferingUpdate(mp, percent);
		}
	};
