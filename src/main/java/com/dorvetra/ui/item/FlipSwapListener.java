/*
 * When the next frame's enter animation ends, swaps the front and back buffers and then schedules
 * the FLIP after the current frame's delay.
 */
package com.dorvetra.ui.item;

import android.view.animation.Animation;

class FlipSwapListener implements Animation.AnimationListener{
	final FlipView flipView;
	FlipSwapListener(FlipView flipView){
		this.flipView=flipView;
	}
	
	public void onAnimationEnd(Animation animation) {
		flipView.swapBuffers(true);
        flipView.handler.sendEmptyMessageDelayed(FlipHandler.FLIP, 
        		flipView.delays[flipView.currentIndex]);
	}

	public void onAnimationRepeat(Animation animation) {
		
	}

	public void onAnimationStart(Animation animation) {
		
	}
}
