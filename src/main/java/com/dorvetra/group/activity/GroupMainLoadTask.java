/*
 * Waits delayMillis, then, if AppManager reports ready, loads the joined and banner groups into
 * the activity through getMyGroups and sends one code, with an optional message, to its handler.
 * If it is not ready, it sends 2 with a user-data failure message.
 */
package com.dorvetra.group.activity;

import com.dorvetra.util.AppManager;
import com.dorvetra.group.api.GroupApi;
import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.HttpRequester;

class GroupMainLoadTask implements Runnable {
	final GroupMainAct activity;
	private final int delayMillis;

	GroupMainLoadTask(GroupMainAct activity, int delayMillis) {
		this.activity = activity;
		this.delayMillis = delayMillis;
	}

	public void run() {
		try {
			Thread.sleep(this.delayMillis);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		int what = 3;
		String message = null;
		if (AppManager.isReady()) {
			ApiResponse resp = null;
			resp = GroupApi.getInstance().getMyGroups(
					this.activity.joinedGroups,
					this.activity.bannerGroups);
			// classify yields 0 to 3. Both 1 and 3 load the theme and send 1 on success or 4
			// otherwise, and 3 also adds a network message. 2 sends the server message and 0 keeps
			// the default 3. For example, rcode 3 with loadTheme true sends 1 plus that message.
			int rcode = HttpRequester.classify(resp);
			if (rcode == 1) {
				if (AppManager.loadTheme(false)) {// 成功
					what = 1;
				} else {
					what = 4;
				}
			} else if (rcode == 3) {
				if (AppManager.loadTheme(false)) {
					what = 1;
				} else {
					what = 4;
				}
				// 网络原因失败或者超时等
				message = "网络数据加载失败，请稍后再试！";
			} else if (rcode == 2) {// 请求成功，但失败
				what = 2;
				message = resp.getMessage();
			} else if (rcode == 0) {
				what = 3;
			}
		} else {
			what = 2;
			message = "用户数据加载失败，轻触屏幕重试！";
		}
		this.activity.handler.obtainMessage(what, message).sendToTarget();
	}
}
