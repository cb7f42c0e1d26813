/*
 * Background job that sleeps delayMillis, fetches the grade list into activity.gradeList, posts
 * what 1 when a list is available or 2 with an optional message, and then clears the loading flag.
 * Unlike the detail loaders, it writes nothing to the shelf cache.
 */
package com.dorvetra.ecloud.activity;

import android.os.Message;

import com.dorvetra.ecloud.network.EcCloudApi;
import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.HttpRequester;

import java.util.ArrayList;

class GradeListLoader implements Runnable {
	final ECloudGradeListAct activity;
	private final int delayMillis;
	
	GradeListLoader(ECloudGradeListAct parent,int delayMillis){
		this.activity = parent;
		this.delayMillis = delayMillis;
	}
	@Override
	public void run() {
		try {
			Thread.sleep(delayMillis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		ApiResponse resp = EcCloudApi.getInstance().fetchGrades();
		String msg = null;
		// 1: success, 3: data error with possibly usable data, 2: server error
		int resultType = HttpRequester.classify(resp);
		int what = 2;
		if(resultType == 1){
        	// A null extra leaves any earlier gradeList in place, and that still yields 1.
        	if (resp.getExtra() != null) activity.gradeList = (ArrayList)resp.getExtra();
        	if(activity.gradeList != null){
        		what = 1;
        	}
		}else if(resultType == 3){
        	if (resp.getExtra() != null) activity.gradeList = (ArrayList)resp.getExtra();
        	if(activity.gradeList != null){
        		what = 1;
        		msg = "网络数据加载失败，请稍后再试！";
        	}
        }else if(resultType == 2){
        	msg = resp.getMessage();
        }
		Message.obtain(activity.handler,what,msg).sendToTarget();
		activity.setLoading(false);	
	}

}
