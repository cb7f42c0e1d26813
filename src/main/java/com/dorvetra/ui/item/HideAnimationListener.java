/*
 * Finishes hiding a GameCell when its animation ends by making the cell invisible and clearing its
 * animation. GameCell.hide sets it before cancelling a running animation.
 */
package com.dorvetra.ui.item;

import android.view.View;
import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener {
	final GameCell view;

	HideAnimationListener(GameCell cell) {
		view = cell;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		view.setVisibility(View.INVISIBLE);
		view.setAnimation(null);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}
}
