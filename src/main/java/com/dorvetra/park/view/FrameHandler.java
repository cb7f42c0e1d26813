/*
 * Steps a FrameView's frame animation one frame per message, moving forward, or backward after a
 * reversal, between its start and end frames. It holds the view through a weak reference and stops
 * once the view is gone. Each step sets the frame as the background and schedules the next
 * message.
 */
package com.dorvetra.park.view;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class FrameHandler extends Handler {
    private boolean reversing = false;
    private WeakReference viewRef;

    FrameHandler( FrameView view ) {
    	viewRef = new WeakReference(view);
    }

    @Override
    public void handleMessage( Message msg ) {
    	FrameView view = (FrameView) viewRef.get();
    	if( null == view ) return;
    	if( view.running ) {
            int i = view.frameIndex;
            // Reaching frame 0 or the start frame ends a backward run.
            if (i == 0 || i == view.startFrame) reversing = false;
            if (reversing) {
                view.frameIndex = i - 1;
            } else {
                view.frameIndex = i + 1;
            }
            i = view.frameIndex; //下面使用前更新一下，不要等循环里更新
            if( i == view.percentIndex && view.listener != null ) view.listener.onFinish();
            // Example with start and end frames at -1, loopCount 5 and reversal on: indexes 1 to 4
            // play, 5 jumps back to 3, then 2, 1, 0, and forward again.
            if( i == view.loopCount ){
            	// When the stopped flag is false at the loop point, the view is stopped and no
            	// further message is queued.
            	if( ! view.stopped ) {
            		view.stop();
            		return;
            	}
            	
				if (view.reversal) {
					reversing = true;
					i = view.endFrame == -1 ? view.loopCount : view.endFrame + 1;
					view.loopCount = i;
					view.frameIndex = view.endFrame == -1 ? i - 2 : view.endFrame - 1;
				} else {
					i = view.endFrame == -1 ? view.loopCount : view.endFrame + 1;
					view.loopCount = i;
					view.frameIndex = view.startFrame == -1 ? 0 : view.startFrame;
				}
			}
			try {
				view.setBackgroundResource(view.firstFrameIds[view.frameIndex]);
			} catch (NullPointerException e) {}
			// When currentFrame is 0 and frameIds exists, the delay comes from frameIds for this
			// frame; otherwise currentFrame is used as a fixed delay.
			this.sendEmptyMessageDelayed( 1, view.currentFrame == 0 && view.frameIds != null ? 
					view.frameIds[view.frameIndex] : view.currentFrame );
    	}
    }
}
