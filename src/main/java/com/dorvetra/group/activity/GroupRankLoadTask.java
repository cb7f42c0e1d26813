package com.dorvetra.group.activity;

import com.dorvetra.group.api.GroupApi;
import com.dorvetra.park.model.ApiResponse;

/**
 * Loads the group ranking into the shared item list after an optional delay. No loading flag is
 * used.
 */
class GroupRankLoadTask implements Runnable {

	final GroupRankActivity activity;
	private final int delayMillis;
	GroupRankLoadTask(GroupRankActivity act, int delay) { activity = act; delayMillis = delay; }
	
	public void run(){
		try {
			Thread.sleep(delayMillis);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
			ApiResponse resp = GroupApi.getInstance().getRank(activity.groupId, activity.items);
			if (resp != null && resp.getStatus() == 200) {
				if (resp.getResult() == 0) {
					activity.handler.sendEmptyMessage(200);
				} else {
					activity.handler.obtainMessage(2, resp.getMessage()).sendToTarget();
				}
			} else {
				activity.handler.sendEmptyMessage(-1);
			}
	}
}
