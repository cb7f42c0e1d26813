/*
 * Sends getTopicLimit for the owner's topic with the given position. It posts message 25 on
 * success, or message 26 with a reason.
 */
package com.dorvetra.group.activity;

import com.dorvetra.group.api.GroupApi;
import com.dorvetra.park.model.ApiResponse;

class MarkPageTask implements Runnable {

	final GroupTopicDetail owner;
	private final int position;
	
	MarkPageTask(GroupTopicDetail owner, int position) {
		this.owner = owner;
		this.position = position;
	}
	
	@Override
	public void run() {
		
		ApiResponse res = GroupApi.getInstance().getTopicLimit(owner.topicId, position);
		if(res != null && res.getStatus() == 200){
			if(res.getResult() == 0){
				// The state is written on the worker thread before the message is posted, so the
				// handler already sees the new position.
				owner.topicInfo.setState(position);
				owner.handler.obtainMessage(25).sendToTarget();
			}else{
				owner.handler.obtainMessage(26, "操作失败："+res.getMessage()).sendToTarget();
			}
		}else{
			owner.handler.obtainMessage(26, "由于网络原因操作失败！").sendToTarget();
		}
	}
	
}
