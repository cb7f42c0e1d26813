/*
 * Restarts loading when the user taps the retry prompt, by calling the activity's progress method
 * with 0.
 */
package com.dorvetra.huiben.activity;

import com.dorvetra.park.ui.LoadingRetryListener;

class MyHuibenRetryListener implements LoadingRetryListener {

	final MyHuibenActivity activity;
	
	MyHuibenRetryListener(MyHuibenActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onRetry() {
		activity.onProgress(0);
	}

}
