/*
 * Executor job that mirrors CancelCollectTask: calls ParkRequests.requestSc with true to collect
 * one resource and, on a 200 status with result 0, records it through
 * FavoriteManager.addCollected, which also broadcasts the change.
 */
package com.dorvetra.park.cache;

import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.remote.ParkRequests;

class CollectTask implements Runnable {
	private final String resourceId;
	private final int resourceType;
	private final ErrorListener listener;

	CollectTask(String resourceId, int resourceType, ErrorListener listener) {
		this.resourceId = resourceId;
		this.resourceType = resourceType;
		this.listener = listener;
	}

	@Override
	public void run() {
		// 请求收藏的接口
		ApiResponse response = ParkRequests.requestSc(resourceId,
				resourceType, true);

		if (response == null || response.getStatus() != 200) {
			if (listener != null) {
				listener.onError("无法连接到服务");
			}
		} else {
			// 更新缓存
			int result = response.getResult();

			// Only result 0 counts as success; any other code passes the server message to the
			// listener.
			if (result == 0) {
				FavoriteManager.addCollected(resourceId, resourceType);
			} else {
				if (listener != null) {
					listener.onError("收藏失败：" + response.getMessage());
				}
			}
		}
	}
}
