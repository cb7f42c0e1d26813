/*
 * Runs the controller's timed messages: what 1 hides it; what 2 refreshes progress and, while
 * shown, playing and not dragged, reschedules itself for the next whole second of playback.
 */
package com.dorvetra.cinema.controller;

import android.os.Handler;
import android.os.Message;

class PlaybackHandler extends Handler {
	final MediaControllerView controller;

	PlaybackHandler(MediaControllerView controllerview) {
		super();
		controller = controllerview;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		default:
			break;

		case 1:
			controller.hide();
			break;

		case 2:
			if (controller.player != null && !controller.dragging) {
				int pos = controller.updateProgress();
				if (!controller.dragging && controller.showing
						&& controller.player.isPlaying()) {
					msg = obtainMessage(2);
					// Example: at 3400 ms the next tick comes 600 ms later, close to 4000 ms.
					sendMessageDelayed(msg, 1000 - pos % 1000);
				}
			}
			break;
		}
	}
}
