/*
 * Executor job that sends one requestSy call for a resource, passing 0 when collect is true and 1
 * otherwise, plus the source value; the response is ignored.
 */
package com.dorvetra.park.cache;

import com.dorvetra.park.remote.ParkRequests;

class ResourceRequestTask implements Runnable {
	private final int appType;
	private final String resourceId;
	private final boolean collect;
	private final int source;
	ResourceRequestTask(int appType, String resourceId, boolean collect,int source) {
		this.appType = appType;
		this.resourceId = resourceId;
		this.collect = collect;
		this.source = source;
	}

	@Override
	public void run() {
		ParkRequests.requestSy(appType,
				resourceId, collect ? 0 : 1, source);
	}
}
