/*
 * Runs on an executor thread to un-collect one resource through ParkRequests.requestSc with false
 * and, on success, drop it from FavoriteManager's in-memory list.
 */
package com.dorvetra.park.cache;

import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.remote.ParkRequests;

class CancelCollectTask implements Runnable {
	private final String resourceId;
	private final int resourceType;
	private final ErrorListener listener;

	CancelCollectTask(String resourceId, int resourceType, ErrorListener listener) {
		this.resourceId = resourceId;
		this.resourceType = resourceType;
		this.listener = listener;
	}

	@Override
	public void run() {
		ApiResponse response = ParkRequests.requestSc(resourceId,
				resourceType, false);

		// A null reply and any HTTP status other than 200 both count as a connection failure; when
		// the listener is null, nothing is reported.
		if (response == null || response.getStatus() != 200) {
			if (listener != null) {
				listener.onError("无法连接到服务");
			}
		} else {
			// 更新缓存
			int result = response.getResult();

			if (result == 0) {
				FavoriteManager.removeCollected(resourceId,resourceType);
			} else {
				if (listener != null) {
					listener.onError("取消收藏失败：" + response.getMessage());
				}
			}
		}
	}
}
