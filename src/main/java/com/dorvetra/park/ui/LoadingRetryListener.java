/*
 * Called by LoadingView when the user taps its error panel.
 */
package com.dorvetra.park.ui;

public interface LoadingRetryListener {
	void onRetry();
}
