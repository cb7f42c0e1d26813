/*
 * When a frame's exit animation ends, advances the FlipView to its next frame.
 */
package com.dorvetra.ui.item;

import android.view.animation.Animation;

class FlipEndListener implements Animation.AnimationListener{
	final FlipView flipView;

	FlipEndListener(FlipView flipView){
		this.flipView=flipView;
	}
	
	public void onAnimationEnd(Animation animation) {
		flipView.showNextFrame();
	}

	public void onAnimationRepeat(Animation animation) {
		
	}

	public void onAnimationStart(Animation animation) {
		
	}
}
