/*
 * Toggles the full-screen control panel between visible and invisible on each ACTION_DOWN on the
 * container.
 */
package com.dorvetra.ui.item;

import android.view.MotionEvent;
import android.view.View;

/**
 * Show or hide control panel on touch.
 */
class VideoControlTouchListener implements View.OnTouchListener {

    final VideoPlayerView host;

    VideoControlTouchListener(VideoPlayerView videoPlayerView) {
        host = videoPlayerView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if(host.controlPanel.getVisibility() == View.VISIBLE){
                host.controlPanel.setVisibility(View.INVISIBLE);
            }else{
                host.controlPanel.setVisibility(View.VISIBLE);
            }
            // Consuming the down event keeps the rest of the gesture with this listener; any other
            // event returns false without toggling.
            return true;
        }
        return false;
    }
}
