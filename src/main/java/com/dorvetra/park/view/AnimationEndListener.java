/*
 * Runs the second phase of ProgressBarView.animateTo. When the accelerating animation up to 100
 * ends, it installs a decelerating PercentAnimation (interpolatorType 2) and animates from 100 to
 * the stored target.
 */
package com.dorvetra.park.view;

import android.view.animation.Animation;

//动画结束事件监听
class AnimationEndListener implements Animation.AnimationListener {
	final ProgressBarView owner;
	private final int targetPercent;

	AnimationEndListener(ProgressBarView owner, int targetPercent) {
		this.owner = owner;
		this.targetPercent = targetPercent;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// An animation of any type other than 2 is cleared and replaced below; an existing type-2
		// animation is reused. The freshly built one has no listener, so the chain stops after
		// this phase.
		if(owner.animation != null && owner.animation.interpolatorType != 2)
		{
			owner.clearAnimation();
			owner.animation = null;
		}
		if(owner.animation == null)
		{
			owner.animation = new PercentAnimation(owner);
			owner.animation.interpolatorType = 2;
		}
		// The new animation took its start value from percent, which is 100 at this point. Setting
		// the target and then playing therefore animates, for example, 100 → 40 over 1000 ms.
		owner.setPercent(targetPercent);
		owner.playAnimation();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}
}
