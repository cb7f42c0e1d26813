/*
 * Forwards taps on LoadingView's error panel to the owner's retry listener, which is read on each
 * click.
 */
package com.dorvetra.park.ui;

import android.view.View;
import android.view.View.OnClickListener;

class LoadingRetryClickListener implements OnClickListener {
	final LoadingView owner;

	LoadingRetryClickListener(LoadingView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.retryListener.onRetry();
	}
}
