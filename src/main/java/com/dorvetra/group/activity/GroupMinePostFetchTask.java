/*
 * Fetches the first page for a refresh of the user's posts, or replies when contentType is 1,
 * asking for 20 entries from offset zero into the activity's items list. A Long extra is kept as
 * lastTime for later paging. The result goes to the handler as 200 with arg1 1, as 2 with the
 * server message, or as -1 when no status 200 arrives.
 */
package com.dorvetra.group.activity;

import com.dorvetra.group.api.GroupApi;
import com.dorvetra.park.model.ApiResponse;

class GroupMinePostFetchTask implements Runnable{
	
	final GroupMinePostRefreshTask refreshTask;
	
	GroupMinePostFetchTask(GroupMinePostRefreshTask job) { refreshTask = job; }
	
	public void run() {
		ApiResponse resp = null;
		if(refreshTask.activity.contentType == 1){
			//交互列表
			resp = GroupApi.getInstance().getMyReplys(20, 0, 0, refreshTask.activity.items);
		}else{
			//贴子列表
			resp = GroupApi.getInstance().getMyPosts(20, 0, 0, refreshTask.activity.items);
		}
		if(resp != null && resp.getStatus() == 200){
			if (resp.getResult() == 0) {
				if (resp.getExtra() instanceof Long)
					refreshTask.activity.lastTime =  (Long) resp.getExtra();
				refreshTask.activity.handler.obtainMessage(200, 1, 0).sendToTarget();
			} else {
				refreshTask.activity.handler.obtainMessage(2, resp.getMessage()).sendToTarget();
			}
		} else {
			refreshTask.activity.handler.sendEmptyMessage(-1);
		}
		// The flag is cleared on every path, so a later refresh or load-more can start.
		refreshTask.activity.loading = false;
	}
}
