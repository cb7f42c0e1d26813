package com.dorvetra.park.activity;

import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.HttpRequester;
import com.dorvetra.park.remote.ParkRequests;

/**
 * Loads the next page of the book tab into selectedList: what 6 on success, what 5 with the
 * message otherwise; then clears the loading flag.
 */
class MainRefreshTask implements Runnable {
	final BaseXbMainActivity activity;

	MainRefreshTask(BaseXbMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// 6 and 5 mark a next-page answer, apart from the 3 and 2 of the first-page tasks.
		int what = 6;
		String message = null;
		ApiResponse response = ParkRequests.requestSs(activity.selectedList, activity.pageConfig);
		int classify = HttpRequester.classify(response);
		if (classify == 2) {
			what = 5;
			message = response.getMessage();
		} else if (classify != 1 && classify != 3) {
			what = 5;
			message = "由于网络原因获取数据失败！";
		}
		activity.handler.obtainMessage(what, activity.getBookType(), 0, message).sendToTarget();
		// Cleared after the message is queued, whatever the outcome, so the next scroll to the end
		// can load again.
		activity.setLoading(false);
	}
}
