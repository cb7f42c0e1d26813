/*
 * Handles taps on the back button and title: a registered back listener gets the back button as
 * its view, otherwise the hosting Activity is finished.
 */
package com.dorvetra.cinema.controller;

import android.app.Activity;
import android.view.View;

class BackClickListener implements android.view.View.OnClickListener {
	final MediaControllerView controller;

	BackClickListener(MediaControllerView controllerview) {
		super();
		controller = controllerview;
	}

	@Override
	public void onClick(View v) {
		if(controller.backListener != null){
            controller.backListener.onClick(controller.backButton);
        }else if((controller.activity instanceof Activity)){
			controller.activity.finish();
			return;
		}
	}
}
