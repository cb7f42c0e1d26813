/*
 * Waits delayMillis, then loads catalogs into activity.catalogs through GroupApi. It reports -1
 * for no response or a status other than 200, 200 for result 0, and 2 with the server message
 * otherwise; these are the codes GroupListHandler handles.
 */
package com.dorvetra.group.activity;

import com.dorvetra.group.api.GroupApi;
import com.dorvetra.park.model.ApiResponse;

class GroupListLoadTask implements Runnable {
	final GroupListActivity activity;
	private final int delayMillis;

	GroupListLoadTask(GroupListActivity activity, int delayMillis) {
		this.activity = activity;
		this.delayMillis = delayMillis;
	}

	public void run() {
		try {
			// An interrupted sleep is only logged, and the request still runs.
			Thread.sleep(this.delayMillis);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		ApiResponse resp = GroupApi.getInstance().getGroupList(
				activity.catalogs);
		if (resp == null || resp.getStatus() != 200) {// 请求失败
			activity.handler.sendEmptyMessage(-1);
		} else if (resp.getResult() == 0) {// 成功，更新数据
			activity.handler.sendEmptyMessage(200);
		} else {// 失败
			activity.handler.obtainMessage(2, resp.getMessage()).sendToTarget();
		}
	}

}
