/*
 * Applies GradeListLoader's results to the grade-list screen on the handler's thread. What 0 shows
 * the loading state and hides both the list and the empty view. What 1 fills the adapter from
 * activity.gradeList. What 2 shows the empty view with a prompt. The activity is held weakly, so
 * late messages only reach the base handler.
 */
package com.dorvetra.ecloud.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;

class GradeListHandler extends Handler{
	@SuppressWarnings("rawtypes")
	private WeakReference activityRef;
	@SuppressWarnings("rawtypes")
	protected GradeListHandler(ECloudGradeListAct activityRef){
		this.activityRef = new WeakReference(activityRef);
	}
	@Override
    public void handleMessage(Message msg) {
    	ECloudGradeListAct activity = (ECloudGradeListAct)activityRef.get();
    	if(activity==null){
    		super.handleMessage(msg);
    		return;
    	}
    	switch(msg.what){
    	case 1: // data loaded
    		// gradeList is assigned by the loader before it posts 1.
    		activity.adapter.setItems(activity.gradeList);
            activity.listView.setAdapter(activity.adapter);
            activity.listView.setVisibility(View.VISIBLE);
            activity.titleBar.stopLoading();
    		break;
    	case 2: // load failed
			activity.titleBar.stopLoading();
			activity.emptyView.setVisibility(View.VISIBLE);
			if(msg.obj == null)activity.emptyText.setText("连接到远程服务器失败，请检查网络后轻触屏幕重试！");
			else activity.emptyText.setText(new StringBuilder("获取数据失败:").append(msg.obj).append("，轻触屏幕重试！"));
    		break;
    	case 0: // loading started
    		activity.titleBar.startLoading();
			activity.emptyView.setVisibility(View.GONE);
			activity.listView.setVisibility(View.GONE);
    		break;
		default:
			break;    		
    	}
		super.handleMessage(msg);
    }	
}
