/*
 * Fetches the next page for the activity's current query on a worker thread and reports back
 * through the activity's handler. A non-empty list is appended to the group's replies and message
 * 13 carries arg1 1 with a footer label. An empty list sends arg1 0 with the no-more label. Server
 * errors and network failures both send 14 with a text.
 */
package com.dorvetra.group.activity;

import com.dorvetra.group.api.GroupApi;
import com.dorvetra.park.model.ApiResponse;

import java.util.ArrayList;

class GroupDetailLoadMoreTask implements Runnable{
	
	final GroupDetailActivity activity;
	
	GroupDetailLoadMoreTask(GroupDetailActivity activity){
		this.activity = activity;
	}

	public void run() {
		ApiResponse response = GroupApi.getInstance().getTopicList(activity.query);
		if(response != null && response.getStatus() == 200){
			if(response.getResult() == 0){
				// An empty extra list means there is nothing further; a list of size 3, for
				// example, sets hasMore and is appended.
				boolean hasMore = ((ArrayList)response.getExtra()).size() > 0;
				String footerText = null;
				if(hasMore){
					footerText = "加载更多";
					activity.group.addReplies(((ArrayList)response.getExtra()));
				}else{
					footerText = "暂无更多话题~";
				}
				activity.handler.obtainMessage(13, hasMore ? 1 : 0, 0, footerText).sendToTarget();
			}else{
				activity.handler.obtainMessage(14, response.getMessage()).sendToTarget();
			}
		}else{
			activity.handler.obtainMessage(14, "由于网络原因加载失败").sendToTarget();
		}
		
		// Cleared on every outcome, including errors, so a later load is not blocked by this one.
		activity.loading = false;
	}
}
