/*
 * Runnable that lets FilterManager.loadAsync run load(forceDownload) on the AppHost executor.
 */
package com.dorvetra.park.cache;

class FilterLoadTask implements Runnable {
	private final boolean forceDownload;

	FilterLoadTask(boolean forceDownload) {
		this.forceDownload = forceDownload;
	}

	@Override
	public void run() {
		FilterManager.load(forceDownload);
	}
}
