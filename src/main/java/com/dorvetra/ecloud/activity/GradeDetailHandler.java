/*
 * Applies GradeDetailLoader's results to the grade-detail views on the handler's thread, holding
 * the activity weakly so that messages for a dead screen are dropped. It reads the static
 * ECloudGradeDetailAct.gradeInfo rather than an instance field. What 3 stops the loading indicator
 * and opens the invite flow.
 */
package com.dorvetra.ecloud.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;

class GradeDetailHandler extends Handler{
	@SuppressWarnings("rawtypes")
	private WeakReference activityRef;
	@SuppressWarnings("rawtypes")
	protected GradeDetailHandler(ECloudGradeDetailAct activityRef){
		this.activityRef = new WeakReference(activityRef);
	}
	@Override
    public void handleMessage(Message msg) {
    	ECloudGradeDetailAct activity = (ECloudGradeDetailAct)activityRef.get();
    	if(activity==null){
    		super.handleMessage(msg);
    		return;
    	}
    	switch(msg.what){
    	case 1: // data loaded
    		// The loader writes the static gradeInfo before it posts 1, so that value is the one
    		// read here.
    		activity.adapter.setItemList(ECloudGradeDetailAct.gradeInfo);
            activity.listView.setAdapter(activity.adapter);
            activity.listView.setVisibility(View.VISIBLE);
            activity.titleHelper.stopLoading(); 
            activity.updateTitle();
    		break;
    	case 2: // load failed
			activity.titleHelper.stopLoading();
			activity.emptyView.setVisibility(View.VISIBLE);
			if(msg.obj == null)activity.emptyText.setText("连接到远程服务器失败，请检查网络后轻触屏幕重试！");
			else activity.emptyText.setText(new StringBuilder("获取数据失败:").append(msg.obj).append("，轻触屏幕重试！"));
    		break;
    	case 0: // loading started
    		activity.titleHelper.startLoading();
			activity.emptyView.setVisibility(View.GONE);
			activity.listView.setVisibility(View.GONE);
    		break;
    	case 3: // invite needed
    		activity.titleHelper.stopLoading();
    		activity.openInvite();
    		break;
		default:
			break;    		
    	}
		super.handleMessage(msg);
    }	
}
