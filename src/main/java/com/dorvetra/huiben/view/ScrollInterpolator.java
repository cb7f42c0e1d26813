/*
 * Quintic ease-out (t-1)^5+1: 0 gives 0, 0.5 gives 0.96875, 1 gives 1.
 */
package com.dorvetra.huiben.view;

import android.view.animation.Interpolator;

class ScrollInterpolator implements Interpolator {

	@Override
	public float getInterpolation(float t) {
		t -= 1.0f;
		return t * (t * t * t * t) + 1.0f;
	}
}
