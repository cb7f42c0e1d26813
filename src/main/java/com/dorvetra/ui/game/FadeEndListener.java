/*
 * Hides the jigsaw's target view when the hint fade ends, so the full picture disappears after
 * fading out.
 */
package com.dorvetra.ui.game;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

class FadeEndListener implements  AnimationListener {
	
	final FlipPageView owner;
	FadeEndListener(FlipPageView view){
		owner = view;
	}
	
	@Override
	public void onAnimationEnd(Animation arg0) {
		owner.targetView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
		
	}

	@Override
	public void onAnimationStart(Animation arg0) {
		
	}
}
