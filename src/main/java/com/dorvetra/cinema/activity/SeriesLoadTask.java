/*
 * Background job that waits delayMillis, then requests the series data for the activity's resType
 * and videoId. It stores any returned ResourceList in seriesInfo and posts one result code, with
 * an optional text, to the UI handler.
 */
package com.dorvetra.cinema.activity;

import com.dorvetra.data.ResourceList;
import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.HttpRequester;
import com.dorvetra.park.remote.ParkRequests;
import com.dorvetra.util.AppManager;

class SeriesLoadTask implements Runnable {
	final XingVideoSeriesDetailActivity activity;
	private final int delayMillis;
	SeriesLoadTask(XingVideoSeriesDetailActivity activity, int delayMillis){
		this.activity = activity;
		this.delayMillis = delayMillis;
	}

	@Override
	public void run() {
		try {
			// An interrupt only cuts the delay short; the load still runs.
			Thread.sleep(delayMillis);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		// handler messages: 1 show data, 2 failed with message, 3 network failure
		int messageId = 0;String errorMsg = null;
		if(AppManager.isReady()){
			ApiResponse resp = ParkRequests.requestXl(activity.resType, activity.videoId, null);
			int response_result = HttpRequester.classify(resp);
			if(response_result == 1){
				messageId = 1;
			} else if(response_result == 3){
				messageId = 1;
				errorMsg = "网络数据加载失败，请稍后再试！";
			} else if(response_result == 2){
				messageId = 2;
				errorMsg = resp.getMessage();
			} else if(response_result == 0){
				messageId = 3;
			} else {
				messageId = 3;
			}
			// seriesInfo is replaced only when extra is non-null, so otherwise the handler sees
			// whatever value it already held.
			if(messageId == 1){
				if(resp.getExtra()!=null){
					activity.seriesInfo = (ResourceList) resp.getExtra();
				}
			}
		} else {
			messageId = 2;
			errorMsg = "获取用户收藏数据失败";
		}
		activity.uiHandler.obtainMessage(messageId,errorMsg).sendToTarget();
	}
}
