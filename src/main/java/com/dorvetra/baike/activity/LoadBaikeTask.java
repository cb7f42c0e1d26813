/*
 * Waits delayMillis, requests the entry for activity.baikeId, stores the BaikeInfo on the activity
 * and posts 1 for success or 2 for failure to activity.handler.
 */
package com.dorvetra.baike.activity;

import com.dorvetra.baike.data.BaikeInfo;
import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.HttpRequester;
import com.dorvetra.park.remote.ParkRequests;

class LoadBaikeTask implements Runnable {

	final BaikeDetailActivity activity;
	private final int delayMillis;

	LoadBaikeTask(BaikeDetailActivity activity, int delayMillis) {
		this.activity = activity;
		this.delayMillis = delayMillis;
	}

	@Override
	public void run() {
		String message = null;
		int tag = 2;
		try {
			// An interrupt only cuts the delay short; the request still runs.
			Thread.sleep(delayMillis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		ApiResponse response = ParkRequests.requestXq(activity.getPageId(), activity.baikeId, null);
		int type = HttpRequester.classify(response);
		// Type 3 still counts as success but carries a warning to toast; type 2 fails with the
		// server message; 0 and any other value fail with obj null.
		if(type == 1 ){
			tag = 1;
		} else if(type == 3) {
			message = "网络数据加载失败，请稍后再试！";
			tag = 1;
		} else if(type == 2){
			tag = 2;
			message = response.getMessage();
		} else if(type == 0){
			tag = 2;
		}
		
		if(tag == 1) {
			// Success needs a BaikeInfo extra; anything else becomes a failure with a data-error
			// message.
			if(response.getExtra() != null && response.getExtra() instanceof BaikeInfo){
				activity.baikeInfo = (BaikeInfo)response.getExtra();
			} else {
				tag = 2;
				message = "百科数据错误，请联系客服~";
			}
		}
		activity.handler.obtainMessage(tag, message).sendToTarget();
		activity.loading = false;
	}

}
