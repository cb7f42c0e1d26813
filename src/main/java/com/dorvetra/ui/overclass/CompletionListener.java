/*
 * When playback ends, hides the attached controls and reports completion to the playback callback,
 * passing the VideoView's player field rather than the argument.
 */
package com.dorvetra.ui.overclass;

import android.media.MediaPlayer;

class CompletionListener implements MediaPlayer.OnCompletionListener {
		final VideoView videoView;

		CompletionListener(VideoView videoView) {
			this.videoView = videoView;
		}
		// 播放完毕
		@Override
		public void onCompletion(MediaPlayer mp) {
			if (videoView.mediaController != null)
				videoView.mediaController.hide();
			if (videoView.playerCallback != null)
				videoView.playerCallback.onCompletion(videoView.mediaPlayer);
		}
	};
