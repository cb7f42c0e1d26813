package com.dorvetra.ting.lyric;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Polls the player by re-posting message 0 every 100 ms; the weak reference lets the view be
 * collected while the loop is still queued.
 */
class LyricHandler extends Handler {
	WeakReference viewRef;
	
	public LyricHandler(LyricView view) {
		viewRef = new WeakReference(view);
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		LyricView view = (LyricView)viewRef.get();
		if(view == null || view.lyric == null) return;
		if(view.lyric.hasTail && view.autoScroll) {
			try{
				if(view.player != null && view.player.isPlaying()) {
					view.textView.updateProgress(view.player.getCurrentPosition());
				}
				// The loop keeps ticking while paused, only skipping progress updates; pause() or
				// reset() stops it.
				this.sendEmptyMessageDelayed(0, 100);
			} catch(IllegalStateException e){
				
			}
		} else {
			view.textView.invalidate();
		}
	}

	
	
}
