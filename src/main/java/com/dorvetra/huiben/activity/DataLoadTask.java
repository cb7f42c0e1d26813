/*
 * Runs off the main thread. It waits the given delay, has the request fill the activity's cache
 * and classifies the reply. It then posts a code and text to the activity's handler, which either
 * renders the cache (code 3) or shows the text as an error (code 2).
 */
package com.dorvetra.huiben.activity;

import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.HttpRequester;
import com.dorvetra.park.remote.ParkRequests;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ResourceTypeHelper;

class DataLoadTask implements Runnable {

	final MyHuibenActivity activity;
	private final int delayMillis;
	
	DataLoadTask(MyHuibenActivity activity, int delayMillis) {
		this.activity = activity;
		this.delayMillis = delayMillis;
	}
	
	@Override
	public void run() {	
		try {
			// An interrupted sleep is only logged, and the load goes ahead at once.
			Thread.sleep(delayMillis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		// Code 3 starts as the success code that the handler renders from the cache; failure
		// branches switch it to 2 so the message text is shown.
		int what = 3;
		String message = "用户数据加载失败，轻触屏幕重试！";
		if (AppManager.isReady()) {
			int category = ResourceTypeHelper.getCategory(activity.requestCode);
			int flags = ResourceTypeHelper.withFlags(category);				
			// The request writes into activity.cache itself; the response only reports the
			// outcome.
			ApiResponse response = ParkRequests.requestWd(activity.cache, flags, 0);
			
			int type = HttpRequester.classify(response);
			// 1 means the data was loaded
			if (type != 1) {
				if (type == 3) {
					message = "网络数据加载失败，请稍后再试！";
				} else if (type == 2) {
					what = 2;
					message = response.getMessage();
				} else if (type == 0) {
					what = 2;
					message = "由于网络原因获取数据失败，轻触屏幕重试！";
				} else {
					what = 2;
				}
			}
		} else {
			message = "用户数据加载失败，轻触屏幕重试！";
			what = 2;
		}
		
		activity.handler.obtainMessage(what, message).sendToTarget();
	}

}
