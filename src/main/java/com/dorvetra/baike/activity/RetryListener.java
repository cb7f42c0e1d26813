/*
 * A retry tap on the loading view restarts the main screen by calling onProgress with 0.
 */
package com.dorvetra.baike.activity;

import com.dorvetra.park.ui.LoadingRetryListener;

class RetryListener implements LoadingRetryListener {
	final XingBaikeMainActivity activity;

	RetryListener(XingBaikeMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRetry() {
		activity.onProgress(0);
	}

}
