/*
 * Callback DownloadManager notifies with a task's id, type and new state.
 */
package com.dorvetra.service.download;

public interface DownloadListener {
	public void onTaskChanged(String name, int downloadType, int state);
}
