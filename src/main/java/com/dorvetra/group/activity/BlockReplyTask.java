/*
 * Runs on a worker thread and asks GroupApi.hidePost to toggle one reply's hidden state. It posts
 * the outcome to the owner's handler as message 23 or message 24.
 */
package com.dorvetra.group.activity;

import com.dorvetra.group.api.GroupApi;
import com.dorvetra.group.model.ReplyItem;
import com.dorvetra.park.model.ApiResponse;

class BlockReplyTask implements Runnable {

	final GroupTopicDetail owner;
	private final ReplyItem reply;
	
	BlockReplyTask(GroupTopicDetail owner, ReplyItem reply) {
		this.owner = owner;
		this.reply = reply;
	}
	
	@Override
	public void run() {

		// The second argument is the negation of isHidden, so a hidden reply is unhidden and a
		// visible one is hidden.
		ApiResponse res = GroupApi.getInstance().hidePost(reply.raw, !reply.isHidden());
		// A null response or a status other than 200 is treated as a network failure; a nonzero
		// result is treated as a server refusal.
		if(res != null && res.getStatus() == 200){
			if(res.getResult() == 0){
				owner.handler.obtainMessage(23, reply).sendToTarget();
			}else{
				owner.handler.obtainMessage(24, "操作失败："+res.getMessage()).sendToTarget();
			}
		}else{
			owner.handler.obtainMessage(24, "由于网络原因屏蔽回复失败，请稍后再试").sendToTarget();
		}
	}
	
}
