/*
 * Touch listener that returns true for every event, so the view it is attached to consumes all
 * touches and its own onTouchEvent is never reached.
 */
package com.dorvetra.dorvetra.storyitem;

import android.view.MotionEvent;
import android.view.View;

class TouchBlocker implements View.OnTouchListener{
	final TellStoryDetailView owner;

	TouchBlocker(TellStoryDetailView owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
