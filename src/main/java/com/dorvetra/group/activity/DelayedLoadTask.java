/*
 * Waits the given number of milliseconds, then reloads the topic detail into owner.topicInfo using
 * the current listLoader total. It reports message 200, 2 or -1 to the owner's handler.
 */
package com.dorvetra.group.activity;

import com.dorvetra.group.api.GroupApi;
import com.dorvetra.park.model.ApiResponse;

class DelayedLoadTask implements Runnable {

	final GroupTopicDetail owner;
	private final int delayMillis;
	
	DelayedLoadTask(GroupTopicDetail owner, int delayMillis) {
		this.owner = owner;
		this.delayMillis = delayMillis;
	}

	@Override
	public void run() {
		
		try {
			// An interrupt only prints the trace; the load still runs afterwards.
			Thread.sleep(delayMillis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		ApiResponse res = GroupApi.getInstance().getTopicDetail(owner.topicId, owner.listLoader.total, owner.topicInfo);
		if (res != null && res.getStatus() == 200) {
			if (res.getResult() == 0){
				owner.handler.obtainMessage(200).sendToTarget();
			}else{
				owner.handler.obtainMessage(2, res.getMessage()).sendToTarget();
			}
		} else {
			owner.handler.sendEmptyMessage(-1);
		}
		// This is reached on every path, so a later load is not held back by this one.
		owner.loading = false;
	}
	
}
