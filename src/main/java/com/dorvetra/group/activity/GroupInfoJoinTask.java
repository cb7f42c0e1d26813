/*
 * Runs off the UI thread to toggle membership of one group: a selected group is left and an
 * unselected one is joined, through GroupApi.joinGroup with no branch list. Results go back to the
 * activity's handler as codes: 5 or 6 for leaving, 3 or 4 for joining, plus a delayed 9 for a
 * level message. A successful leave clears the selected flag and removes the group through
 * GroupHelper from this thread, while a successful join adds it through GroupHelper.
 */
package com.dorvetra.group.activity;

import android.os.Message;
import android.widget.Toast;

import com.dorvetra.group.helper.GroupHelper;
import com.dorvetra.group.model.GroupInfo;
import com.dorvetra.group.model.PostMeta;
import com.dorvetra.group.api.GroupApi;
import com.dorvetra.park.model.ApiResponse;

class GroupInfoJoinTask implements Runnable {
	final GroupInfoActivity activity;
	private final GroupInfo group;

	GroupInfoJoinTask(GroupInfoActivity activity, GroupInfo group) {
		this.activity = activity;
		this.group = group;
	}

	public void run() {
		if (this.group.selected) {
			ApiResponse resp = GroupApi.getInstance().joinGroup(
					false, this.group.orid, this.group.title, null);
			// A missing response or any status other than 200 counts as a network failure; a 200
			// with a nonzero result is a refusal reported with the server message.
			if (resp == null || resp.getStatus() != 200) {// 连接失败或者未受到结果
				activity.handler
						.obtainMessage(6, "由于网络原因退出失败").sendToTarget();
			} else if (resp.getResult() == 0) {
				this.group.selected = false;
				GroupHelper.remove(this.group.orid, true);
				activity.handler
						.obtainMessage(5,
								this.group.title + ": 我会在这里等你回来的 ( >﹏<。)～")
						.sendToTarget();
			} else {
				activity.handler.obtainMessage(6,
						"退出失败:" + resp.getMessage())
						.sendToTarget();
			}
		} else {
			ApiResponse resp = GroupApi.getInstance().joinGroup(
					true, this.group.orid, this.group.title, null);
			if (resp == null || resp.getStatus() != 200) {// 连接失败或者未受到结果
				activity.handler
						.obtainMessage(4, "由于网络原因加入失败，稍后再试试吧")
						.sendToTarget();
			} else if (resp.getResult() == 0) {
				// On success the extra is read as PostMeta, and checked selects the welcome-back
				// text over the first-join text.
				PostMeta pm = (PostMeta) resp.getExtra();
				StringBuilder tip = new StringBuilder();
				if (pm.checked) {
					tip.append(this.group.title).append(": 欢迎您回来 ^_^");
				} else {
					tip.append(this.group.title).append(": 欢迎您的加入 ^_^");
				}
				GroupHelper.add(this.group, false);
				activity.handler.obtainMessage(3, tip.toString())
						.sendToTarget();
				if (pm.checked && pm.finished) {
					Message msg = new Message();
					msg.what = 9;
					msg.arg1 = Toast.LENGTH_LONG;
					msg.obj = this.group.title + ": 恭喜您" + pm.pageIndex
							+ "级了！";
					// Sent 300 ms later so the level toast follows the join toast; it needs both
					// checked and finished, and pageIndex goes into its text.
					activity.handler.sendMessageDelayed(msg, 300);
				}
			} else {
				activity.handler.obtainMessage(4,
						"加入失败:" + resp.getMessage() + "，稍后再试试吧")
						.sendToTarget();
			}
		}
	}
}
