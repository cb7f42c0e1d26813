/*
 * Toggles membership of one group for GroupMainAct from a background thread. Leaving reports 7 or
 * 8, joining reports 5 or 6, and a level message goes out as 11 after 300 ms. The list updates,
 * moveGroupToJoined and syncJoinedGroup, are posted to the activity's handler before their result
 * message, so they run first on its thread. When joining, the current joined list is sent as
 * branches only while it has at most one entry.
 */
package com.dorvetra.group.activity;

import android.os.Message;
import android.widget.Toast;

import com.dorvetra.group.model.GroupInfo;
import com.dorvetra.group.model.PostMeta;
import com.dorvetra.group.api.GroupApi;
import com.dorvetra.park.model.ApiResponse;

import java.util.ArrayList;

class GroupMainJoinTask implements Runnable {
	final GroupMainAct activity;
	private final GroupInfo group;

	GroupMainJoinTask(GroupMainAct activity, GroupInfo group) {
		this.activity = activity;
		this.group = group;
	}

	public void run() {
		ArrayList branches = null;
		if (this.group.selected) {
			ApiResponse resp = GroupApi.getInstance().joinGroup(
					false, this.group.orid, this.group.title, null);

			if ((resp == null) || (resp.getStatus() != 200)) {// 连接失败或者未受到结果
				this.activity.handler.obtainMessage(8, "由于网络原因退出失败")
						.sendToTarget();
			} else if (resp.getResult() == 0) {
				// The removal is posted before message 7, so the handler sees the updated list.
				this.activity.handler.post(new Runnable() {
					public void run() {
						activity.moveGroupToJoined(group.orid);
					}
				});
				this.activity.handler
						.obtainMessage(7, this.group.title + ": 我会在这里等你回来的 ( >﹏<。)～")
						.sendToTarget();
			} else {
				this.activity.handler.obtainMessage(8, "退出失败:" + resp.getMessage())
						.sendToTarget();
			}
		} else {
			// For example, with 0 or 1 joined groups the list is passed along; with 2 or more,
			// branches stays null.
			if (this.activity.joinedGroups.size() <= 1) {
				branches = this.activity.joinedGroups;
			}
			ApiResponse resp = GroupApi.getInstance().joinGroup(
					true, this.group.orid, this.group.title,
					branches);
			// No response, or a status other than 200, is a network failure; a 200 with a nonzero
			// result is a refusal carrying the server message.
			if ((resp == null) || (resp.getStatus() != 200)) {// 连接失败或者未受到结果
				// 加入失败
				this.activity.handler.obtainMessage(6, "由于网络原因加入失败，稍后再试试吧")
						.sendToTarget();
			} else if (resp.getResult() == 0) {
				// syncJoinedGroup is posted before the PostMeta is read and before message 5 is posted.
				this.activity.handler.post(new Runnable() {
					public void run() {
						activity.syncJoinedGroup(group);
					}
				});
				// checked chooses the welcome-back text over the first-join text; checked and
				// finished together add the level message carrying pageIndex.
				PostMeta pm = (PostMeta) resp.getExtra();
				StringBuilder tip = new StringBuilder();
				if (pm.checked) {
					tip.append(this.group.title).append(": 欢迎您回来 ^_^");
				} else {
					tip.append(this.group.title).append(": 欢迎您的加入 ^_^");
				}
				this.activity.handler.obtainMessage(5, tip.toString())
						.sendToTarget();

				if (pm.checked && pm.finished) {
					Message msg = new Message();
					msg.what = 11;
					msg.arg1 = Toast.LENGTH_LONG;
					msg.obj = this.group.title + ": 恭喜您" + pm.pageIndex
							+ "级了！";
					this.activity.handler.sendMessageDelayed(msg, 300);
				}
			} else {
				this.activity.handler.obtainMessage(6,
						"加入失败:" + resp.getMessage() + "，稍后再试试吧")
						.sendToTarget();
			}
		}
	}
}
