/*
 * Connects the seek bar to the player: user moves seek at once and update the time text, and
 * holding the thumb pauses the progress tick so it does not fight the finger.
 */
package com.dorvetra.cinema.controller;

import android.widget.SeekBar;

class SeekListener implements android.widget.SeekBar.OnSeekBarChangeListener {
	final MediaControllerView controller;

	SeekListener(MediaControllerView controllerview) {
		super();
		controller = controllerview;
	}

	@Override
	public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
		if (fromUser) {
			long duration = controller.player.getDuration();
			// Maps progress from 0 to 1000 back to ms: progress 250 of a 200000 ms duration seeks
			// to 50000.
			long newPos = ((long) progress * duration) / 1000L;
			controller.player.seekTo((int) newPos);
			if (controller.timeView != null){
				controller.timeView.setText((new StringBuilder((String.valueOf(controller.formatTime((int) newPos))))).append("/").append(controller.formatTime((int) duration)).toString());
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekbar){
		// Keeps the controls up with a long timeout for the whole drag and stops the tick.
		controller.showWithTimeout(0x36ee80);
		controller.dragging = true;

		controller.handler.removeMessages(2);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekbar){
		controller.dragging = false;
		controller.updateProgress();
		controller.updatePlayIcon();
		controller.showWithTimeout(5000);
		// Restarts the tick once the thumb is released.
		controller.handler.sendEmptyMessage(2);
	}
}
