/*
 * Any touch on the top or bottom bar re-shows the controls for five seconds and is consumed, so
 * the controller's own touch toggle does not get it.
 */
package com.dorvetra.cinema.controller;

import android.view.MotionEvent;
import android.view.View;

class TouchShowListener implements android.view.View.OnTouchListener {
	final MediaControllerView controller;

	TouchShowListener(MediaControllerView controllerview) {
		super();
		controller = controllerview;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		controller.show();
		return true;
	}
}
