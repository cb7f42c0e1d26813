/*
 * Finishes a forward page turn in the guide. When the overlay animation ends, it hides the
 * overlay, shows the current image, recycles the bitmap it was given and updates the navigation
 * buttons.
 */
package com.dorvetra.park.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;

class GuideEndAnimListener implements Animation.AnimationListener {
	
	final GuideAct activity;
	private final Bitmap bitmap;
	GuideEndAnimListener(GuideAct activity, Bitmap bitmap) {
		this.activity = activity;
		this.bitmap = bitmap;
	}

	@Override
	public void onAnimationEnd(Animation arg0) {
		activity.overlayLayer.setVisibility(View.GONE);
		activity.overlayImageView.setImageBitmap(activity.currentBitmap);
		bitmap.recycle();
		// On the last page, the next button is swapped for the start button.
		if(activity.currentIndex == GuideAct.guideImages.length - 1) {
			activity.nextOverlayButton.setVisibility(View.GONE);
			activity.startOverlayButton.setVisibility(View.VISIBLE);
		}
		activity.prevOverlayButton.setVisibility(View.VISIBLE);
		activity.animating = false;
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
		
	}

	@Override
	public void onAnimationStart(Animation arg0) {
		
	}

}
