/*
 * Finishes a backward page turn in the guide. When the overlay animation ends, it hides the
 * overlay, shows the current image, recycles the bitmap it was given, shows next and hides start.
 */
package com.dorvetra.park.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;

class GuideStartAnimListener implements Animation.AnimationListener {
	
	final GuideAct activity;
	private final Bitmap bitmap;
	GuideStartAnimListener(GuideAct activity, Bitmap bitmap) {
		this.activity = activity;
		this.bitmap = bitmap;
	}

	@Override
	public void onAnimationEnd(Animation arg0) {
		activity.overlayLayer.setVisibility(View.GONE);
		activity.overlayImageView.setImageBitmap(activity.currentBitmap);
		bitmap.recycle();
		// On the first page there is nothing to go back to, so prev is hidden.
		if(activity.currentIndex == 0) {
			activity.prevOverlayButton.setVisibility(View.GONE);
		}
		activity.nextOverlayButton.setVisibility(View.VISIBLE);
		activity.startOverlayButton.setVisibility(View.GONE);
		activity.animating = false;
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
		
	}

	@Override
	public void onAnimationStart(Animation arg0) {
		
	}

}
