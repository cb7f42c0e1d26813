/*
 * Fetches the next page of the user's posts, or replies when contentType is 1, on a background
 * thread after sleeping the given delay. The adapter's post count is the offset and lastTime comes
 * from the previous response, so with 40 posts shown it asks for 20 more starting at 40. On
 * success it sends 200 with arg1 0 so the handler appends, then clears the loading flag.
 */
package com.dorvetra.group.activity;

import com.dorvetra.group.api.GroupApi;
import com.dorvetra.park.model.ApiResponse;

class GroupMinePostLoadTask implements Runnable {

	final GroupMinePostActivity activity;
	private final int delayMillis;
	GroupMinePostLoadTask(GroupMinePostActivity act, int delay) { activity = act; delayMillis = delay; }
	
	public void run(){
		try {
			Thread.sleep(delayMillis);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		ApiResponse resp = null;
		if(activity.contentType == 1){
			//交互列表
			resp = GroupApi.getInstance().getMyReplys(20, activity.lastTime, 
					activity.adapter.getPostCount(), activity.items);
		}else{
			//贴子列表
			resp = GroupApi.getInstance().getMyPosts(20, activity.lastTime, 
					activity.adapter.getPostCount(), activity.items);
		}
		if(resp != null && resp.getStatus() == 200){
			if (resp.getResult() == 0) {
				if (resp.getExtra() instanceof Long)
					activity.lastTime =  (Long) resp.getExtra();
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
