/*
 * Sends a like or unlike for activity.baikeId and reports through activity.handler: 3 with arg1 1
 * or 0 when the result is zero, or 4 with a failure text for no response, a non-200 status or a
 * nonzero result.
 */
package com.dorvetra.baike.activity;

import com.dorvetra.group.api.GroupApi;
import com.dorvetra.park.model.ApiResponse;

class LikeTask implements Runnable {
	
	final BaikeDetailActivity activity;
	private final boolean like;
	
	LikeTask(BaikeDetailActivity activity, boolean like) {
		this.activity = activity;
		this.like = like;
	}

	@Override
	public void run() {
		ApiResponse response = GroupApi.getInstance().likeTopic(activity.baikeId, like);
		if(response == null || response.getStatus() != 200){
			activity.handler.obtainMessage(4, "由于网络原因操作失败").sendToTarget();
		} else if(response.getResult() == 0){
			activity.handler.obtainMessage(3, like ? 1 : 0, 0, null).sendToTarget();
		} else {
			activity.handler.obtainMessage(4, "操作失败：" + response.getMessage()).sendToTarget();
		}
	}
	
}
