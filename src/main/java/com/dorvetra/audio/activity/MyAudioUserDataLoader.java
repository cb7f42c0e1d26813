package com.dorvetra.audio.activity;

import com.dorvetra.park.remote.ParkRequests;
import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.HttpRequester;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ResourceTypeHelper;

/**
 * Fetches the user's track data in the background, filling trackGroups. It then posts to the
 * handler with arg1 1, which is the track tab.
 */
class MyAudioUserDataLoader implements Runnable{
	final MyAudioActivity activity;

	MyAudioUserDataLoader(MyAudioActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run(){
		String msg = "用户数据加载失败，轻触屏幕重试！";
		// Code 3 is success for the handler, so results 1 and 3 both stay 3. The handler's success
		// case does not read msg, so the default text is not shown. Results 2 and 0, any other
		// result, and an app that is not ready all post 2 with an error text.
		int what = 3;
		if(AppManager.isReady()){
			int musicResType = ResourceTypeHelper.getCategory(activity.resType);
			ApiResponse response = ParkRequests.requestWd(activity.trackGroups, ResourceTypeHelper.withFlags(musicResType), 0);
			int result = HttpRequester.classify(response);
			if(result == 1) {
				// loaded; the handler builds the track list
			}else if(result == 3){
				msg = "网络数据加载失败，请稍后再试！";
			}else if(result == 2) {
				msg = response.getMessage();
				what = 2;
			}else if(result == 0) {
				msg = "由于网络原因获取数据失败，轻触屏幕重试！";
				what = 2;
			}else {
				what = 2;
			}
		}else{
			what = 2;
		}
		
		activity.handler.obtainMessage(what, 1, 0, msg).sendToTarget();
	}

}
