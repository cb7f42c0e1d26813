package com.dorvetra.park.activity;

import com.dorvetra.ui.TitleBarListener;

/**
 * Back on the shipping form's title bar returns to the web page.
 */
class WebActBackListener implements TitleBarListener {
	final WebAct activity;

	WebActBackListener(WebAct activity) {
		this.activity = activity;
	}

	@Override
	public void onProgress(int index) {
		// The state is restored before the web view is shown again.
		activity.state = activity.webState;
		activity.setContentView(activity.webView);
	}
}
