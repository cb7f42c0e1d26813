/*
 * Toggles the reading screen's control bar on each tap of the view it is attached to.
 */
package com.dorvetra.huiben.activity;

import android.view.View;

class ReadingClickListener implements View.OnClickListener {

	final HuibenReadingActivity activity;
	
	ReadingClickListener(HuibenReadingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View arg0) {
		activity.infoBar.toggleControls();
	}

}
