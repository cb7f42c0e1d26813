package com.dorvetra.park.ui;

/**
 * Download events a today card follows for its book; MixedCardAdapter hands each event of the
 * download manager to every card it created. code is the task id, state a download task state.
 */
public interface CardDownloadListener {
	public void updateDownloadState(String code, int state);
	public void onDownloadIdle();
	public void onDownloadCancelled(String code);
	public void onDownloadProgress(String code, int progress);
	public void onDownloadWaiting(String code);
	public void onDownloadFailed(String code, int resultCode);
}
