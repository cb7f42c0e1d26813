/*
 * Deletes a topic through GroupApi.deleteTopic on a worker thread. It reaches the screen's handler
 * through the click listener's owner: message 21 has no payload, and message 22 carries an error
 * text.
 */
package com.dorvetra.group.activity;

import com.dorvetra.group.api.GroupApi;
import com.dorvetra.park.model.ApiResponse;

class DeleteTopicTask implements Runnable {

	final DeleteTopicClickListener owner;
	private final String topicId;
	
	DeleteTopicTask(DeleteTopicClickListener owner, String topicId) {
		this.owner = owner;
		this.topicId = topicId;
	}
	
	@Override
	public void run() {

		ApiResponse res = GroupApi.getInstance().deleteTopic(topicId);
		if(res != null && res.getStatus() == 200){
			if(res.getResult() == 0){
				owner.owner.handler.obtainMessage(21).sendToTarget();
			}else{
				owner.owner.handler.obtainMessage(22, "删除话题失败："+res.getMessage()).sendToTarget();
			}
		}else{
			owner.owner.handler.obtainMessage(22, "由于网络原因删除话题失败").sendToTarget();
		}
	}
	
}
