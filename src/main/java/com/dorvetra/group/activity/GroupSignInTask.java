/*
 * Signs the user in to the current group on a worker thread. Success marks activity.group as
 * pinned and posts message 10 with a success text. That text names the new level when the returned
 * Options reports an upgrade. Failures post 11 with arg1 1 and either the server message or a
 * network text.
 */
package com.dorvetra.group.activity;

import com.dorvetra.group.api.GroupApi;
import com.dorvetra.group.model.Options;
import com.dorvetra.park.model.ApiResponse;

class GroupSignInTask implements Runnable{

	final GroupDetailActivity activity;
	
	GroupSignInTask(GroupDetailActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		ApiResponse response = GroupApi.getInstance().signIn(activity.group.orid);
		if(response != null && response.getStatus() == 200){
			if(response.getResult() == 0){
				// Set before the message is posted, so the UI sees the signed-in state when it
				// handles 10.
				activity.group.pinned = true;
				Options options = (Options)response.getExtra();
				StringBuilder text = new StringBuilder("签到成功^_^");
			    // When checked is set, label is appended to the text as the name of the level
			    // reached.
			    if(options.checked){
			    	text.append("，升级到").append(options.label);
			    }
			    activity.handler.obtainMessage(10, text.toString()).sendToTarget();
			}else{
				activity.handler.obtainMessage(11, 1, 0, response.getMessage()).sendToTarget();
			}
		}else{
			activity.handler.obtainMessage(11, 1, 0, "网络不好，签到失败了%>_<%").sendToTarget();
		}
	}

}
