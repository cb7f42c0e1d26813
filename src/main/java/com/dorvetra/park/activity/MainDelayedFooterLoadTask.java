package com.dorvetra.park.activity;

import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.HttpRequester;
import com.dorvetra.park.remote.ParkRequests;

/**
 * Loads the ranking tab (r/ph.do) after delay ms into itemMap, one list per ranking group. Posts
 * what 3 (arg1 = quality type) on success, what 2 with the message otherwise.
 */
class MainDelayedFooterLoadTask implements Runnable {
	final BaseXbMainActivity activity;
	private final int delay;

	MainDelayedFooterLoadTask(BaseXbMainActivity activity, int delay) {
		this.activity = activity;
		this.delay = delay;
	}

	@Override
	public void run() {
		try {
			// An interrupt only ends the wait early; the request is still made.
			Thread.sleep(delay);
		} catch (InterruptedException e) {
		}
		int what = 3;
		String message = null;
		ApiResponse response = ParkRequests.requestPh(activity.itemMap, activity.pageConfig.getOffset());
		// classify 1 and 3 count as success, 2 carries the server's message, and any other value
		// is shown as a network failure.
		int classify = HttpRequester.classify(response);
		if (classify == 2) {
			what = 2;
			message = response.getMessage();
		} else if (classify != 1 && classify != 3) {
			what = 2;
			message = "由于网络原因获取数据失败，轻触屏幕重试！";
		}
		// arg1 names the tab this answer is for.
		activity.handler.obtainMessage(what, activity.getQualityType(), 0, message).sendToTarget();
	}
}
