/*
 * Fetches the first page for a refresh of the user's topics, or collected topics when contentType
 * is 1, asking for 20 entries from offset zero into the activity's items list. The result goes to
 * the handler as 200 with arg1 1, as 2 with the server message, or as -1 when no status 200
 * arrives. The loading flag is cleared on every path.
 */
package com.dorvetra.group.activity;

import com.dorvetra.group.api.GroupApi;
import com.dorvetra.park.model.ApiResponse;

class GroupMineTopicFetchTask implements Runnable{
	
	final GroupMineTopicRefreshTask refreshTask;
	
	GroupMineTopicFetchTask(GroupMineTopicRefreshTask job) { refreshTask = job; }
	
	public void run() {
		ApiResponse resp = null;
		if(refreshTask.activity.contentType == 1){//收藏列表
			resp = GroupApi.getInstance().getCollectList(20, 0, 
					refreshTask.activity.items);
		}else{//话题列表
			resp = GroupApi.getInstance().getMyTopics(20, 0, 
					refreshTask.activity.items);
		}
		if(resp != null && resp.getStatus() == 200){
			if (resp.getResult() == 0) {
				refreshTask.activity.handler.obtainMessage(200, 1, 0).sendToTarget();
			} else {
				refreshTask.activity.handler.obtainMessage(2, resp.getMessage()).sendToTarget();
			}
		} else {
			refreshTask.activity.handler.sendEmptyMessage(-1);
		}
		refreshTask.activity.loading = false;
	}
}
