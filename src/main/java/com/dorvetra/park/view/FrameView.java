/*
 * Holds the state for frame-by-frame playback on an ImageView: frame id arrays, counters, start
 * and end frames, a direction flag and a listener, alongside a FrameHandler built with this view.
 * The fields are package-private so same-package classes can use them. onLayout is overridden
 * empty, so ImageView's own layout step never runs. stop() acts only while running: it notifies
 * the listener, clears the running flag, drops queued handler messages and can reset the
 * background to the first frame.
 */
package com.dorvetra.park.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

//帧动画控件
public class FrameView extends ImageView {
	private Handler handler = new FrameHandler(this);
	private boolean stopAtFirst = false;
	
	/**
	 * firstFrameIds starts null, and stop reads its first element when stopAtFirst is set, so it
	 * must be assigned before such a stop.
	 */
	int[] frameIds, firstFrameIds = null;
	int currentFrame = 0, frameIndex = 0, loopCount = 0, startFrame = -1, endFrame = -1, percentIndex = 4;
	PlaybackListener listener = null;
	boolean running = false, stopped = false, reversal = false;
	
	public FrameView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);
	}
	
	//不执行父类布局
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
	}
	
	//停止播放
	public void stop(){
		if(running){
			// The listener is told about the finish before running is cleared and queued messages
			// are dropped.
			if(listener != null)listener.onFinish();
			running = false;
			// Removes only messages with what 1, so none of them are delivered after stop.
			if(handler != null)handler.removeMessages(1);
			if(stopAtFirst)setBackgroundResource(firstFrameIds[0]);
		}
	}
	
	public PlaybackListener getListener() {
		return listener;
	}

	public int getPercentIndex() {
		return percentIndex;
	}

	public void setListener(PlaybackListener listener) {
		this.listener = listener;
	}

	public void setPercentIndex(int percentIndex) {
		this.percentIndex = percentIndex;
	}
	
	public void setReversal(boolean reversal) {
		this.reversal = reversal;
	}

	public void setRunning(boolean running){
		this.running = running;
	}

	public void setStopAtFirst(boolean stopAtFirst) {
		this.stopAtFirst = stopAtFirst;
	}
	
}
