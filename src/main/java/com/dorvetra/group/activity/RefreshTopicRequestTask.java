/*
 * Reloads the topic detail for the refresh task's owner, as DelayedLoadTask does but without the
 * delay. It sends message 200 on success, 2 with the server message, or -1 on network failure,
 * then clears the loading flag.
 */
package com.dorvetra.group.activity;

import com.dorvetra.group.api.GroupApi;
import com.dorvetra.park.model.ApiResponse;

class RefreshTopicRequestTask implements Runnable {

	final RefreshTopicTask task;
	
	RefreshTopicRequestTask(RefreshTopicTask task) {
		this.task = task;
	}
	
	@Override
	public void run() {
		ApiResponse res = GroupApi.getInstance().getTopicDetail(task.owner.topicId, task.owner.listLoader.total, task.owner.topicInfo);
		if (res != null && res.getStatus() == 200) {
			if (res.getResult() == 0){
				task.owner.handler.obtainMessage(200).sendToTarget();
			}else{
				task.owner.handler.obtainMessage(2, res.getMessage()).sendToTarget();
			}
		} else {
			task.owner.handler.sendEmptyMessage(-1);
		}
		task.owner.loading = false;
	}

}
