/*
 * Deletes one reply through GroupApi.deletePost on a worker thread. It reaches the screen's
 * handler through the click listener's owner: message 19 carries the deleted reply id, and message
 * 20 carries an error text.
 */
package com.dorvetra.group.activity;

import com.dorvetra.group.api.GroupApi;
import com.dorvetra.park.model.ApiResponse;

class DeleteReplyTask implements Runnable {

	final DeleteReplyClickListener owner;
	private final String replyId;
	
	DeleteReplyTask(DeleteReplyClickListener owner, String replyId) {
		this.owner = owner;
		this.replyId = replyId;
	}
	
	@Override
	public void run() {

		ApiResponse res = GroupApi.getInstance().deletePost(replyId);
		if(res != null && res.getStatus() == 200){
			if(res.getResult() == 0){
				owner.owner.handler.obtainMessage(19, replyId).sendToTarget();
			}else{
				owner.owner.handler.obtainMessage(20, "删除回复失败："+res.getMessage()).sendToTarget();
			}
		}else{
			owner.owner.handler.obtainMessage(20, "由于网络原因删除回复失败").sendToTarget();
		}
	}
	
}
