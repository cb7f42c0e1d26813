/*
 * Queues a ResourceRequestTask on the shared AppHost executor and returns at once, so callers get
 * no result.
 */
package com.dorvetra.park.cache;

import com.dorvetra.util.AppHost;

public class CollectLauncher {
	// 在线程池中提交请求
	public static void launch(int appType, String resourceId, int value,
			boolean tag) {
		// The task constructor takes tag third and value fourth, the reverse of launch's parameter
		// order.
		AppHost.executor
				.execute(new ResourceRequestTask(appType, resourceId, tag, value));
	}
}
