/*
 * Timer task that clears the view's touching flag so drawing may again scroll to the current line.
 */
package com.dorvetra.ting.lyric;

import java.util.TimerTask;

class ResumeScrollTask extends TimerTask {
	final LyricView view;
	ResumeScrollTask(LyricView view) {
		this.view = view;
	}
	@Override
	public void run() {
		view.touching = false;
	}
	
}
