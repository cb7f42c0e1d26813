/*
 * After the first frame's enter animation, schedules the first FLIP message using the current
 * frame's delay, which starts the flip cycle.
 */
package com.dorvetra.ui.item;

import android.view.animation.Animation;

class FlipDelayListener implements Animation.AnimationListener{
	final FlipView flipView;
	FlipDelayListener(FlipView flipView){
		this.flipView=flipView;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
        flipView.handler.sendEmptyMessageDelayed(FlipHandler.FLIP, 
        		flipView.delays[flipView.currentIndex]);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}
}
