/*
 * Play button click: switches between playing and paused, updates the icon, then keeps the
 * controls up for five more seconds.
 */
package com.dorvetra.cinema.controller;

import android.view.View;

class PlayClickListener implements android.view.View.OnClickListener {
	final MediaControllerView controller;

	PlayClickListener(MediaControllerView controllerview) {
		super();
		controller = controllerview;
	}

	@Override
	public void onClick(View v) {
		controller.togglePlayback();
		controller.showWithTimeout(5000);
	}
}
