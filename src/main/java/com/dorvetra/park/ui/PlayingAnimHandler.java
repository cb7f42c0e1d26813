package com.dorvetra.park.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.dorvetra.huiben.R;

import java.lang.ref.WeakReference;

/**
 * Animates an ImageView through three playing frames on a timer while playback is on. setPlaying
 * starts or stops a chain of self-rescheduling messages with what 0. The view is held weakly, so a
 * collected view simply ends the chain.
 */
class PlayingAnimHandler extends Handler {
	 
	@SuppressWarnings("unused")
	public static int frameDelay = 300;
	private WeakReference viewRef;
	/**
	 * The frame index wraps over this array, 0→1→2→0. Because the index advances before each draw,
	 * the first frame shown after a start is the one after wherever the index last stopped.
	 */
	private static final int[] frames = { 
			R.drawable.home_playing_1,
			R.drawable.home_playing_2, 
			R.drawable.home_playing_3 };
	private int frameIndex = 0;
	private boolean playing = false;
	private int frameCount = frames.length;
	
	public PlayingAnimHandler(ImageView view) {
		viewRef = new WeakReference(view);
	}
	
	public void setPlaying(boolean playing) {
		// Acting only on a change keeps repeated setPlaying(true) calls from queuing parallel
		// message chains. Turning it off removes the pending tick.
		if(this.playing != playing){
			this.playing = playing;
			if(playing){
				sendEmptyMessageDelayed(0, frameDelay);
			}else{
				removeMessages(0);
			}
		}
		
	}
	
	@Override
	public void handleMessage(Message msg) {
		ImageView iv = (ImageView) viewRef.get();
		// With the view gone, the handler returns without rescheduling, which stops the animation.
		if(iv == null) return;
		frameIndex = (frameIndex+1) % frameCount;
		iv.setImageResource(frames[frameIndex]);
		// Each tick schedules the next one only while playing, so a tick already being handled
		// after a stop ends the chain.
		if(playing) sendEmptyMessageDelayed(0, frameDelay);
		super.handleMessage(msg);
	}
	
}
