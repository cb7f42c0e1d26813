/*
 * Background job that waits delayMillis, fetches the courses for activity.gradeId and publishes
 * the grade group through the static ECloudGradeDetailAct.gradeInfo. On usable data it replaces
 * the cached shelf items and posts what 1. A server error with result 11008 posts 3. Anything else
 * posts 2 with an optional message.
 */
package com.dorvetra.ecloud.activity;

import android.os.Message;

import com.dorvetra.util.AppManager;
import com.dorvetra.ecloud.network.EcCloudApi;
import com.dorvetra.ecloud.model.GradeGroup;
import com.dorvetra.park.cache.ShelfDao;
import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.HttpRequester;

class GradeDetailLoader implements Runnable {
	final ECloudGradeDetailAct activity;
	private final int delayMillis;
	GradeDetailLoader(ECloudGradeDetailAct parent,int delayMillis){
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
		ApiResponse resp = EcCloudApi.getInstance().fetchCoursesByGrade(activity.gradeId);
		String msg = null;
		// 1: success, 3: data error with possibly usable data, 2: server error
		int resultType = HttpRequester.classify(resp);
		int what = 2;
		if(resultType == 1){
        	// Because gradeInfo is static, a null extra keeps whatever an earlier load left there,
        	// and that still counts as success.
        	if (resp.getExtra() != null) ECloudGradeDetailAct.gradeInfo = (GradeGroup)resp.getExtra();
        	if(ECloudGradeDetailAct.gradeInfo != null){
        		what = 1;
        	}
		}else if(resultType == 3){
        	if (resp.getExtra() != null) ECloudGradeDetailAct.gradeInfo = (GradeGroup)resp.getExtra();
        	if(ECloudGradeDetailAct.gradeInfo != null){
        		what = 1;
        		msg = "网络数据加载失败，请稍后再试！";
        	}
        }else if(resultType == 2){
        	// Example: classify returns 2 and getResult is 11008, so what becomes 3 and msg holds
        	// the server text.
        	msg = resp.getMessage();
        	// result 11008 sends the user to the invite screen
        	if(resp.getResult()==11008)
        		what = 3;
        }
		// The cache is cleared first, so it ends with at most three entries, added in the order
		// current, next, previous. Null parts are skipped.
		if(what == 1 && ECloudGradeDetailAct.gradeInfo != null){
			ShelfDao dao = AppManager.getInstanceFor(activity).getStorageHelper();
			dao.clearItems();
			if(ECloudGradeDetailAct.gradeInfo.getCurrent()!=null)dao.addItem(ECloudGradeDetailAct.gradeInfo.getCurrent().getInfo());
			if(ECloudGradeDetailAct.gradeInfo.getNext()!=null)dao.addItem(ECloudGradeDetailAct.gradeInfo.getNext().getInfo());
			if(ECloudGradeDetailAct.gradeInfo.getPrevious()!=null)dao.addItem(ECloudGradeDetailAct.gradeInfo.getPrevious().getInfo());
		}
		Message.obtain(activity.handler,what,msg).sendToTarget();
		activity.setLoading(false);	
	}

}
