package com.dorvetra.park.ui;

/**
 * Reports the page index at which reading should continue.
 */
public interface OnContinueListener{
	public void onProgress(int index);
}
