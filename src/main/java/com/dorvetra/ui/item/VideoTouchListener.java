/*
 * Pauses inline playback on any touch event while the play button is hidden, which is how this
 * listener tells that playback is running; otherwise it leaves the event unconsumed.
 */
package com.dorvetra.ui.item;

import android.view.MotionEvent;
import android.view.View;

/**
 * Pause video on touch, if playing.
 */
class VideoTouchListener implements View.OnTouchListener {

    final VideoPlayerView host;

    VideoTouchListener(VideoPlayerView videoPlayerView) {
        host = videoPlayerView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(host.playButton.getVisibility() != View.VISIBLE){
        	host.pauseFlip(true);
        	return true;
        }else{
        	return false;
        }
    }
}
