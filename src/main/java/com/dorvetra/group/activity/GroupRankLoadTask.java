package com.dorvetra.group.activity;

import com.dorvetra.group.api.GroupApi;
import com.dorvetra.park.model.ApiResponse;

import java.util.ArrayList;

/**
 * Loads the group ranking after an optional delay; on success its rows replace the shared item
 * list on the UI thread. No loading flag is used.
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
			final ArrayList loaded = new ArrayList();
			ApiResponse resp = GroupApi.getInstance().getRank(activity.groupId, loaded);
			if (resp != null && resp.getStatus() == 200) {
				if (resp.getResult() == 0) {
					// Posted before message 200, so the handler redraws the new rows.
					activity.handler.post(new Runnable() {
						public void run() {
							activity.items.clear();
							activity.items.addAll(loaded);
						}
					});
					activity.handler.sendEmptyMessage(200);
				} else {
					activity.handler.obtainMessage(2, resp.getMessage()).sendToTarget();
				}
			} else {
				activity.handler.sendEmptyMessage(-1);
			}
	}
}
