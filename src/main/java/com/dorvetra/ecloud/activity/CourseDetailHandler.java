/*
 * Applies the results of background course-detail work to the activity's views on the handler's
 * thread. CourseDetailLoader posts what 1 or 2 with an optional message string. MarkTask posts 3
 * with the BookItemView to refresh, or 4 with a failure text. The activity is held through a
 * WeakReference, so queued messages do not keep a finished screen alive.
 */
package com.dorvetra.ecloud.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.dorvetra.ecloud.course.BookItemView;

import java.lang.ref.WeakReference;

class CourseDetailHandler extends Handler{
	@SuppressWarnings("rawtypes")
	private WeakReference activityRef;
	@SuppressWarnings("rawtypes")
	protected CourseDetailHandler(ECloudCourseDetailAct activityRef){
		this.activityRef = new WeakReference(activityRef);
	}
	@Override
    public void handleMessage(Message msg) {
    	ECloudCourseDetailAct activity = (ECloudCourseDetailAct)activityRef.get();
    	// Once the activity has been collected, the message only reaches the base handler and no
    	// view is touched.
    	if(activity==null){
    		super.handleMessage(msg);
    		return;
    	}
    	switch(msg.what){
    	case 1: // data loaded
    		activity.titleBar.title = activity.courseInfo.getOwnerName();
    		activity.adapter.setItems(activity.courseInfo.getItems(),activity.isTeacher);
            activity.courseGrid.setAdapter(activity.adapter);
            activity.courseGrid.setVisibility(View.VISIBLE);
            activity.titleView.stopLoading();
    		break;
    	case 2: // load failed
			activity.titleView.stopLoading();
			activity.emptyView.setVisibility(View.VISIBLE);
			// A null obj means the sender had no message, so the fixed prompt is shown. Otherwise
			// the obj text is embedded between the prefix and the suffix.
			if(msg.obj == null)activity.emptyText.setText("连接到远程服务器失败，请检查网络后轻触屏幕重试！");
			else activity.emptyText.setText(new StringBuilder("获取数据失败:").append(msg.obj).append("，轻触屏幕重试！"));
    		break;
    	case 0: // loading started
    		activity.titleView.startLoading();
			activity.emptyView.setVisibility(View.GONE);
			activity.courseGrid.setVisibility(View.GONE);
    		break;
    	case 3: // mark succeeded
    		activity.dismissProgress();
    		Toast.makeText(activity, "标记成功！", Toast.LENGTH_LONG).show();
    		((BookItemView)msg.obj).updateMark();
    		break;
    	case 4: // mark failed
    		activity.dismissProgress();
    		Toast.makeText(activity, (String)msg.obj, Toast.LENGTH_LONG).show();
    		break;
		default:
			break;    		
    	}
		super.handleMessage(msg);
    }	
}
