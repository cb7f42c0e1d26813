/*
 * Background job that waits delayMillis and then fetches the course detail for the activity's
 * courseId and gradeId. It stores the result in activity.courseInfo, caches its items through
 * ShelfDao, posts what 1 (data) or 2 (failure) to the activity's handler, and finally clears the
 * loading flag.
 */
package com.dorvetra.ecloud.activity;

import android.os.Message;

import com.dorvetra.ecloud.network.EcCloudApi;
import com.dorvetra.ecloud.model.CourseList;
import com.dorvetra.util.AppManager;
import com.dorvetra.park.cache.ShelfDao;
import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.HttpRequester;

class CourseDetailLoader implements Runnable {
	final ECloudCourseDetailAct activity;
	private final int delayMillis;
	CourseDetailLoader(ECloudCourseDetailAct parent,int delayMillis){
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
		ApiResponse resp = EcCloudApi.getInstance().fetchCourseDetail(activity.courseId,activity.gradeId);
		String msg = null;
		// 1: success, 3: data error with possibly usable data, 2: server error
		int resultType = HttpRequester.classify(resp);
		// Starts as failure. Only a non-null courseInfo after a type 1 or 3 result turns it into
		// 1. If the extra is null but an earlier load left courseInfo set, that old data is shown
		// again as a success.
		int what = 2;
		if(resultType == 1){
        	if (resp.getExtra() != null) activity.courseInfo = (CourseList)resp.getExtra();
        	if(activity.courseInfo != null){
        		what = 1;
        	}
		}else if(resultType == 3){
        	if (resp.getExtra() != null) activity.courseInfo = (CourseList)resp.getExtra();
        	if(activity.courseInfo != null){
        		what = 1;
        		msg = "网络数据加载失败，请稍后再试！";
        	}
        }else if(resultType == 2){
        	msg = resp.getMessage();
        }
		if(what == 1 && activity.courseInfo != null){
			ShelfDao dao = AppManager.getInstanceFor(activity).getStorageHelper();
			dao.setItems(activity.courseInfo.getItems());
		}
		// msg stays null for a plain type 1 success, and the handler ignores obj for what 1.
		Message.obtain(activity.handler,what,msg).sendToTarget();
		// The flag is cleared only after the result message has been queued.
		activity.setLoading(false);
	}
}
