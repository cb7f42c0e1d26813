/*
 * Loads the full group detail on a worker thread after an optional delay, stores it on the
 * activity and signals the UI. On success the fetched GroupInfo replaces activity.group and gets
 * its id and joined flag filled in locally. Its lastUpdate then becomes the query's end marker
 * before message 200 is posted. Server errors post 2 with the message; a network failure posts -1.
 */
package com.dorvetra.group.activity;

import com.dorvetra.group.api.GroupApi;
import com.dorvetra.group.helper.GroupHelper;
import com.dorvetra.group.model.GroupInfo;
import com.dorvetra.park.model.ApiResponse;

class GroupDetailLoadTask implements Runnable {

	final GroupDetailActivity activity;

	private final int delay;

	GroupDetailLoadTask(GroupDetailActivity activity, int delay) {
		this.activity = activity;
		this.delay = delay;
	}

	public void run() {
		try {
			// The delay is in milliseconds, and 0 proceeds at once; an interruption is only logged
			// and the fetch still runs.
			Thread.sleep(delay);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		ApiResponse response = GroupApi.getInstance().getDetail(
				activity.groupId, activity.query.page, activity.query.total);
		if (response != null && response.getStatus() == 200) {
			if (response.getResult() == 0) {
				activity.group = (GroupInfo)response.getExtra();
				activity.group.orid = activity.groupId;
				activity.group.selected = GroupHelper.isJoined(activity.groupId);
				activity.query.end = activity.group.lastUpdate;
				activity.handler.obtainMessage(200, 1, 0).sendToTarget();
			} else
				activity.handler.obtainMessage(2, response.getMessage())
						.sendToTarget();
		} else {
			activity.handler.sendEmptyMessage(-1);
		}
		// Released after every outcome, so a failed load does not block the next one.
		activity.loading = false;
	}
}
