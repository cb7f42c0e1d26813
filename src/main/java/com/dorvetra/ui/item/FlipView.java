/*
 * Plays a table record's frames with two stacked ImageViews used as a double buffer. backView
 * shows the current frame, and frontView receives the next bitmap and plays its enter animation on
 * top before swapBuffers exchanges the roles. A delayed FLIP message calls playExitAnim, the exit
 * listener calls showNextFrame, and the enter listener swaps buffers and schedules the next FLIP.
 * A PreloadTask thread loads the next bitmap, and showNextFrame retries every 10 ms while it is
 * missing. Without the loop flag, playback stops on returning to frame 0.
 */
package com.dorvetra.ui.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.ImageView;

import cn.lorronia.format.record.BaseRecord;
import cn.lorronia.format.record.TableRecord;
import cn.a.a.util.FrameInfo;

import com.dorvetra.anima.AnimationLoader;
import com.dorvetra.player.PageLoader;
import com.dorvetra.ui.game.BaseGameView;
import com.dorvetra.util.ScreenLayout;

/**
 * 帧动画控件
 */
@SuppressLint("ViewConstructor")
public class FlipView extends GameCell implements CheckableCell{
	/**
	 * Taken from the record's loop flag; when false, swapBuffers stops playback at frame 0.
	 */
	private boolean autoPlay=false;
	/**
	 * Gate for the animation chain: playExitAnim and startEnterAnim check it, and pauseFlip and
	 * resetFlip clear it.
	 */
	private boolean flipping=false;
	private AnimationSet[] enterAnims;
	private AnimationSet[] exitAnims;
	private FrameInfo[] frames;
	/**
	 * Per-frame delay used as the millisecond delay of the next FLIP message.
	 */
	int[] delays;
	int currentIndex=0;
	int frameCount=0;
	/**
	 * Written by the PreloadTask thread; null means the next frame is not loaded yet.
	 */
	Bitmap nextBitmap=null;
	private Bitmap prevBitmap=null;
	PageLoader loader;
	Handler handler;
	TableRecord frameData;
	private ImageView frontView=null;
	private ImageView backView=null;
	
	public FlipView(Context context,BaseGameView page,BaseRecord record, 
			ScreenLayout layout, PageLoader loader){
		super(context,page,record,layout);
		this.handler=new FlipHandler(this);
		this.loader=loader;
		this.frameData=(TableRecord)record;
		frameCount=frameData.getFrameCount();
		autoPlay=frameData.getDataRecord().isLoop();
		enterAnims=new AnimationSet[frameCount];
		exitAnims=new AnimationSet[frameCount];
		delays=new int[frameCount];
		// With zero frames the views stay null and the animation arrays stay empty.
		if(frameCount>0){
			//设置上下两个ImageView的大小和位置，并将前景视图初始化为不可见
			frontView=new ImageView(context);
			frontView.layout(0, 0, width, height);
			addView(frontView);
			frontView.setVisibility(View.INVISIBLE);
			backView=new ImageView(context);
			backView.layout(0, 0, width, height);
			addView(backView);
			frames=frameData.getFrames();
			for(int i=0;i<frameCount;i++){
				// Animations come by id from the shared pageAnimations map; a null entry means the
				// frame has no such animation.
				enterAnims[i]=(AnimationSet)AnimationLoader.pageAnimations.get(frames[i].getEnterAnimId());
				exitAnims[i]=(AnimationSet)AnimationLoader.pageAnimations.get(frames[i].getExitAnimId());
				delays[i]=frames[i].getDelay();
			}
		}
	}
	/**
	 * 切换帧缓存
	 */
	final void swapBuffers(boolean hasEvent){
		// The outgoing back image is cleared before that view becomes the front.
		backView.setImageBitmap(null);
		ImageView temp=backView;
		backView=frontView;
		frontView=temp;
		// With exactly two frames the two bitmaps just swap and nothing is reloaded.
		if(frameCount==2){
			Bitmap btemp=prevBitmap;
			prevBitmap=nextBitmap;
			nextBitmap=btemp;
		}else{
			prevBitmap=nextBitmap;
			nextBitmap=null;
			new Thread(new PreloadTask(this)).start();
		}
		// Returning to frame 0 without autoPlay ends playback and reports status 7.
		if(currentIndex==0 && !autoPlay){
			flipping=false;
			if(hasEvent){
				page.notifyStatus(position, 7);
			}
		}
	}
	/**
	 * 开始播放翻页的退出动画
	 */
	final void playExitAnim(){
		if(flipping){
			backView.setVisibility(View.INVISIBLE);
			if(exitAnims[currentIndex]!=null){
				// When the exit animation ends, the listener calls showNextFrame.
				exitAnims[currentIndex].setAnimationListener(new FlipEndListener(this));
				backView.startAnimation(exitAnims[currentIndex]);
			}else{
				showNextFrame();
			}
		}
	}
	
	/**
	 * 显示翻页的下一帧
	 */
	final void showNextFrame(){
		currentIndex++;
		if(currentIndex==frameCount){
			currentIndex=0;
		}
		// The increment is undone while the bitmap is missing. Example: with 3 frames, index 2
		// wraps to 0, then goes back to 2 and the call repeats after 10 ms.
		if(nextBitmap==null){
			currentIndex--;
			if(currentIndex<0){
				currentIndex=frameCount-1;
			}
			handler.sendEmptyMessageDelayed(FlipHandler.PRELOAD,10);
			return;
		}
		frontView.setImageBitmap(nextBitmap);
		frontView.setVisibility(View.VISIBLE);
		frontView.bringToFront();
		if(enterAnims[currentIndex]!=null){
			enterAnims[currentIndex].setAnimationListener(new FlipSwapListener(this));
			frontView.startAnimation(enterAnims[currentIndex]);
		}else{
			swapBuffers(true);
			handler.sendEmptyMessageDelayed(FlipHandler.FLIP, delays[currentIndex]);
		}
	}
	/**
	 * 开始播放切换动画
	 */
	private void startEnterAnim(){
		// Does nothing while already flipping, so repeated starts do not run two chains at once.
		if(!flipping){
			flipping=true;
			if(enterAnims[currentIndex]!=null){
				enterAnims[currentIndex].setAnimationListener(new FlipDelayListener(this));
				//将当前帧移至顶层，播放进入动画
				backView.bringToFront();
				backView.startAnimation(enterAnims[currentIndex]);
			}else{
				handler.sendEmptyMessageDelayed(FlipHandler.FLIP,delays[currentIndex]);
			}
		}
	}
	/**
	 * -1 means never paused, 1 means pauseFlip ran, 0 means resumed; resumeFlip acts only on 1.
	 */
	private int paused=-1;
	@Override
	public void resumeFlip(){
		if(paused==1){
			startFlip(false);
			paused=0;
		}
	}
	@Override
	public void startFlip(boolean hasEvent){
		this.page.applyGroupState(item.getLastRow(), item.getLastColumn(), 2);
		startEnterAnim();
		if(hasEvent){
			// Status 5 reports start, 6 pause and 7 the end of playback.
			page.notifyStatus(position,5);
		}
	}

	@Override
	public void toggleFlip(){
		if(flipping){
			pauseFlip(true);
		}else{
			startFlip(true);
		}
	}

	@Override
	public void pauseFlip(boolean hasEvent){
		// Clears the flag and drops pending messages.
		this.flipping=false;
		cancelMessages();
		if(hasEvent){
			page.notifyStatus(position,6);
		}
		paused=1;
	}
	
	@Override
	public void applyLayout(){
		super.applyLayout();
		FrameInfo[] frames=frameData.getFrames();
		// Each bitmap is loaded only when its frame exists.
		if(frames.length>1){
			// Frame 1 is prepared as the next bitmap and frame 0 as the current one shown in
			// backView.
			nextBitmap=loader.getBitmap(frames[1].getImageId());
		}
		if(frames.length>0){
			prevBitmap=loader.getBitmap(frames[0].getImageId());
		}
		if(frontView!=null 
				&& backView!=null){
			frontView.setImageBitmap(nextBitmap);
			backView.setImageBitmap(prevBitmap);
		}
	}
	
	@Override
	public void resetFlip(boolean hasEvent){
		cancelMessages();
		if(flipping){
			flipping=false;
			backView.setVisibility(View.INVISIBLE);
			if(exitAnims[currentIndex]!=null){
				// The listeners are removed so these reset animations do not continue the chain.
				exitAnims[currentIndex].setAnimationListener(null);
				backView.startAnimation(exitAnims[currentIndex]);
			}
			frontView.setImageBitmap(null);
			nextBitmap=loader.getBitmap(frameData.getFrames()[0].getImageId());
			frontView.setImageBitmap(nextBitmap);
			frontView.setVisibility(View.VISIBLE);
			if(enterAnims[0]!=null){
				enterAnims[0].setAnimationListener(null);
				frontView.startAnimation(enterAnims[0]);
			}
			// swapBuffers then moves frame 0 into backView. Because currentIndex is 0, it reports
			// 7 when autoPlay is off, and the next line covers the autoPlay case, so status 7 is
			// reported once.
			currentIndex=0;
			swapBuffers(hasEvent);
			if(autoPlay && hasEvent){
				page.notifyStatus(position,7);
			}
		}
	}
	
	@Override
	public void attachListeners() {
		if(frameData.getDataRecord().isAutoStart()){
			startFlip(true);
		}
		super.attachListeners();
	}

	@Override
	public void detachListeners() {
		super.detachListeners();
		// Pending messages are dropped so no FLIP fires after the cell is detached.
		cancelMessages();
		flipping=false;
	}
	
	@Override
	public void onRecycle() {
		if(frontView!=null 
				&& backView!=null){
			frontView.setImageBitmap(null);
			backView.setImageBitmap(null);
		}
		super.onRecycle();
	}
	
	@Override
	public void recycle() {
		super.recycle();
	}
	
	public void cancelMessages(){
		if(handler!=null){
			this.handler.removeMessages(FlipHandler.FLIP);
			this.handler.removeMessages(FlipHandler.PRELOAD);
		}
	}
}
