/*
 * Tracks video size changes reported by the media player: it stores the new size on the VideoView,
 * notifies its size listener, and fixes the surface buffer to any nonzero size.
 */
package com.dorvetra.ui.overclass;

import android.media.MediaPlayer;

class VideoSizeChangedListener implements MediaPlayer.OnVideoSizeChangedListener{
	final VideoView videoView;

	VideoSizeChangedListener(VideoView videoView) {
		this.videoView = videoView;
	}
	
	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		videoView.videoWidth = mp.getVideoWidth();
		videoView.videoHeight = mp.getVideoHeight();
		if(videoView.sizeChangeListener!=null)
			videoView.sizeChangeListener.onSizeChanged();
		// A zero width or height, as for media without video, leaves the holder size unchanged.
		if (videoView.videoWidth != 0 && videoView.videoHeight != 0)
			videoView.getHolder().setFixedSize(videoView.videoWidth,videoView.videoHeight);
	}

}
