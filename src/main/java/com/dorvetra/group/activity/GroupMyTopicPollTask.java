package com.dorvetra.group.activity;

import com.dorvetra.group.api.GroupApi;
import com.dorvetra.park.model.ApiResponse;

/**
 * Fetches the user's topic counts, then always schedules the next poll one minute later (60,000
 * ms), even when the request fails.
 */
class GroupMyTopicPollTask implements Runnable {

	final GroupMyTopicMainActivity activity;
	private final int delayMillis;
	GroupMyTopicPollTask(GroupMyTopicMainActivity act, int delay) { activity = act; delayMillis = delay; }
	
	public void run(){
		try {
			Thread.sleep(delayMillis);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		ApiResponse resp = GroupApi.getInstance().getMyTopicsInfo();
		if(resp != null && resp.getStatus() == 200){
			if (resp.getResult() == 0) {
				// The info object goes in obj; failures leave the counts already shown in place.
				activity.handler.obtainMessage(200, resp.getExtra()).sendToTarget();
			}
			//失败也不展示
		}
		// A poll still in flight across a pause and resume ends here too; only one next poll stays.
		activity.handler.removeMessages(1);
		activity.handler.sendEmptyMessageDelayed(1, 1000*60);
	}
}
