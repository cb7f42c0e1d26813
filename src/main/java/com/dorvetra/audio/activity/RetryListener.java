/*
 * Retries the detail load through onProgress(0), which does nothing while a load is still flagged.
 */
package com.dorvetra.audio.activity;

import com.dorvetra.park.ui.LoadingRetryListener;

class RetryListener implements LoadingRetryListener {
	final AudioAlbumDetailActivity activity;

	RetryListener(AudioAlbumDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRetry() {
		activity.onProgress(0);
	}

}
