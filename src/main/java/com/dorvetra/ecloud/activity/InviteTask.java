/*
 * Worker job that sends the invite code to the server and stores any returned grade group in
 * activity.inviteInfo. It then posts ID_OK or ID_FAIL, with an optional message, to the activity's
 * handler.
 */
package com.dorvetra.ecloud.activity;

import android.os.Message;

import com.dorvetra.ecloud.network.EcCloudApi;
import com.dorvetra.ecloud.model.GradeGroup;
import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.HttpRequester;

class InviteTask implements Runnable {
	final EcloudInviteAct activity;
	private final String code;
	InviteTask(EcloudInviteAct parent,String code){
		this.activity = parent;
		this.code = code;
	}
	@Override
	public void run() {
		ApiResponse report = EcCloudApi.getInstance().acceptInvite(code);
		String msg = null;
		// 1: success, 3: data error with possibly usable data, 2: server error
		int resultType = HttpRequester.classify(report);
		// Starts as failure. A type 1 or 3 result makes it ID_OK only when inviteInfo ends
		// non-null. The type 3 message then travels with ID_OK, which does not read it.
		int what = InviteHandler.ID_FAIL;
		if(resultType == 1){
			if(report.getExtra()!=null){activity.inviteInfo = (GradeGroup)report.getExtra();}
			if(activity.inviteInfo!=null){
				what = InviteHandler.ID_OK;				
			}
		}else if(resultType == 3){
        	if (report.getExtra() != null) activity.inviteInfo = (GradeGroup)report.getExtra();
        	if(activity.inviteInfo!=null){
				what = InviteHandler.ID_OK;	
				msg = "网络数据加载失败，请稍后再试！";
			}
        }else if(resultType == 2){
        	msg = report.getMessage();
        }
		Message.obtain(activity.handler,what,msg).sendToTarget();
	}      
    
}
