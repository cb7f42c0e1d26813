package com.dorvetra.park.activity;

import com.dorvetra.park.cache.FilterManager;
import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.HttpRequester;
import com.dorvetra.park.remote.ParkRequests;
import com.dorvetra.util.AppManager;

/**
 * Loads the first page of the book tab ("all") after delay ms: the channel's filter is looked up
 * once, applied to the paging state and r/ss.do is asked. Posts what 3 (arg1 = book type) on
 * success, what 2 with the message otherwise.
 */
class MainDelayedLoadTask implements Runnable {
	final BaseXbMainActivity activity;
	private final int delay;

	MainDelayedLoadTask(BaseXbMainActivity activity, int delay) {
		this.activity = activity;
		this.delay = delay;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(delay);
		} catch (InterruptedException e) {
		}
		int what = 3;
		String message = "筛选信息加载失败，轻触屏幕重试！";
		// The filter is looked up only while pageData is null; later loads and
		// MainFilterCallback's updates reuse it.
		if (activity.pageData == null)
			activity.pageData = FilterManager.findFilter(activity.getPageType());
		// Without user data no request is sent, though the filter lookup above still runs.
		if (!AppManager.isReady()) {
			what = 2;
			message = "用户数据加载失败，轻触屏幕重试！";
		} else {
			// Must come before requestSs, which reads the paging state from pageConfig.
			activity.pageConfig.loadFrom(activity.pageData);
			ApiResponse response = ParkRequests.requestSs(activity.selectedList, activity.pageConfig);
			int classify = HttpRequester.classify(response);
			if (classify == 2) {
				what = 2;
				message = response.getMessage();
			} else if (classify != 1 && classify != 3) {
				what = 2;
				message = "由于网络原因获取数据失败，轻触屏幕重试！";
			}
		}
		// arg1 names the book tab, on success and on failure alike.
		activity.handler.obtainMessage(what, activity.getBookType(), 0, message).sendToTarget();
	}
}
