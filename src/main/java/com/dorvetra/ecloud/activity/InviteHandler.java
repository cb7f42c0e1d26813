/*
 * Drives the invite screen from messages on the handler's thread. ID_REQUEST shows the blocking
 * dialog. ID_OK reports success, hands inviteInfo to ECloudGradeDetailAct and opens that screen.
 * ID_FAIL hides the dialog and toasts an error. The activity is held weakly, so late messages are
 * dropped once it is collected.
 */
package com.dorvetra.ecloud.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.ref.WeakReference;

class InviteHandler extends Handler{
	@SuppressWarnings("rawtypes")
	private WeakReference activityRef;
	@SuppressWarnings("rawtypes")
	protected InviteHandler(EcloudInviteAct activityRef){
		this.activityRef = new WeakReference(activityRef);
	}
	 final static int ID_OK = 2;
	 final static int ID_REQUEST = 1;
	 final static int ID_FAIL = 3;
	@Override
    public void handleMessage(Message msg) {
		EcloudInviteAct activity = (EcloudInviteAct)activityRef.get();
    	if(activity==null){
    		super.handleMessage(msg);
    		return;
    	}
    	String prompt = null;
    	switch(msg.what){
    		case ID_REQUEST:
    			activity.showProgress("请稍等···");
    			break;
    		case ID_OK:
    			Toast.makeText(activity, "操作成功！", Toast.LENGTH_SHORT).show();
    			activity.hideProgress();
    			
    			activity.finish();
        		// The grade group goes over through a static setter before the start, because the
        		// new Intent carries no extras.
        		ECloudGradeDetailAct.setGradeInfo(activity.inviteInfo);
				activity.startActivity(new Intent(activity,ECloudGradeDetailAct.class));
    			activity.finish();
    			break;
    		case ID_FAIL:
    			activity.hideProgress();  
    			// A null obj means the task had no server message, so the fixed network prompt is
    			// used.
    			if(msg.obj==null){
    				prompt = "由于网络原因操作失败，请检查网络后重试！";
    				Toast.makeText(activity, prompt, Toast.LENGTH_LONG).show();
    			}else{
    				prompt = "操作失败:"+msg.obj;
    				Toast.makeText(activity, prompt, Toast.LENGTH_LONG).show();
    			}

    			break;
    		default:
    			break;
    	}
		super.handleMessage(msg);
    }
}
