/*
 * Loads the next page of topics, or collected topics when contentType is 1, after sleeping the
 * given delay. The adapter's topic count is the offset, so with 20 topics shown it requests 20
 * more from offset 20. On success it sends 200 with arg1 0 so the handler appends; on failure it
 * sends 2 or -1. The loading flag is cleared afterwards.
 */
package com.dorvetra.group.activity;

import com.dorvetra.group.api.GroupApi;
import com.dorvetra.park.model.ApiResponse;

class GroupMineTopicLoadTask implements Runnable {

	final GroupMineTopicActivity activity;
	private final int delayMillis;
	GroupMineTopicLoadTask(GroupMineTopicActivity act, int delay) { activity = act; delayMillis = delay; }
	
	public void run(){
		try {
			Thread.sleep(delayMillis);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		ApiResponse resp = null;
		if(activity.contentType == 1){//收藏列表
			resp = GroupApi.getInstance().getCollectList(20, activity.adapter.getTopicCount(), 
					activity.items);
		}else{//话题列表
			resp = GroupApi.getInstance().getMyTopics(20, activity.adapter.getTopicCount(), 
					activity.items);
		}
		if(resp != null && resp.getStatus() == 200){
			if (resp.getResult() == 0) {
				activity.handler.obtainMessage(200, 0, 0).sendToTarget();
			} else {
				activity.handler.obtainMessage(2, resp.getMessage()).sendToTarget();
			}
		} else {
			activity.handler.sendEmptyMessage(-1);
		}
		activity.loading = false;
	}
}
