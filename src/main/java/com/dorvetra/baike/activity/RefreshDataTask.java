/*
 * Worker for the main page's next page. It requests items into the shared list with the current
 * query params and classifies the response as LoadFilterTask does, but posts what 6 on success and
 * 5 with a text on failure. It then clears the activity's loading flag.
 */
package com.dorvetra.baike.activity;

import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.HttpRequester;
import com.dorvetra.park.remote.ParkRequests;

/**
 *
 * 加载更多数据的子线程
 *
 *
 */
class RefreshDataTask implements Runnable {

	final XingBaikeMainActivity activity;

	RefreshDataTask(XingBaikeMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String msg = "由于网络原因获取数据失败！";
		int what = 6;

		ApiResponse response = ParkRequests.requestSs(activity.items,
				activity.queryParams);
		int code = HttpRequester.classify(response);
		if (code == 0) {
			msg = "由于网络原因获取数据失败！";
			what = 5;
		} else if (code == 3) {
			msg = "网络数据加载失败，请稍后再试！";
		} else if (code == 2) {
			msg = response.getMessage();
			what = 5;
		} else if (code != 1)
			what = 5;
		activity.handler.obtainMessage(what, msg).sendToTarget();
		// Cleared after posting on every path, so the next loadMore call can start a request.
		activity.setLoading(false);
	}
}
