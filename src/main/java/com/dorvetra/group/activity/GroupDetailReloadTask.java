/*
 * Re-fetches the group detail for a pull-to-refresh, reaching the activity through the refresh
 * task that created it. It follows the same steps as the initial load, without a delay. It
 * replaces the group, restores its id and joined state and moves the query end marker, then posts
 * 200, 2 or -1 to the handler.
 */
package com.dorvetra.group.activity;

import com.dorvetra.group.api.GroupApi;
import com.dorvetra.group.helper.GroupHelper;
import com.dorvetra.group.model.GroupInfo;
import com.dorvetra.park.model.ApiResponse;

class GroupDetailReloadTask implements Runnable{
	
	final GroupDetailRefreshTask task;
	
	GroupDetailReloadTask(GroupDetailRefreshTask task){
		this.task = task;
	}

	public void run() {
		ApiResponse response = GroupApi.getInstance().getDetail(task.activity.groupId, task.activity.query.page, task.activity.query.total);
		if (response != null && response.getStatus() == 200) {
			if (response.getResult() == 0) {
				this.task.activity.group = (GroupInfo)response.getExtra();
				this.task.activity.group.orid = this.task.activity.groupId;
				this.task.activity.group.selected = GroupHelper.isJoined(this.task.activity.groupId);
				this.task.activity.query.end = this.task.activity.group.lastUpdate;
				this.task.activity.handler.obtainMessage(200, 1, 0).sendToTarget();
			}else{
				this.task.activity.handler.obtainMessage(2, response.getMessage()).sendToTarget();
			}
		}else{
			this.task.activity.handler.sendEmptyMessage(-1);
		}
		// Releases the flag that GroupDetailRefreshTask set before queuing this task, on success
		// and failure alike.
		this.task.activity.loading = false;
	}
}
