/*
 * Toggles membership of one group for GroupListActivity from a background thread: it leaves a
 * selected group and joins an unselected one through GroupApi.joinGroup with no branch list.
 * Adapter changes are posted as runnables to the activity's handler before the result message, so
 * they run first on its thread and the notifyDataSetChanged under codes 3 and 5 shows them.
 * Failures use codes 6 and 4, and a level message follows 300 ms after a qualifying join.
 */
package com.dorvetra.group.activity;

import android.os.Message;
import android.widget.Toast;

import com.dorvetra.group.model.GroupInfo;
import com.dorvetra.group.model.PostMeta;
import com.dorvetra.group.api.GroupApi;
import com.dorvetra.park.model.ApiResponse;

class GroupListJoinTask implements Runnable {
	final GroupListActivity activity;
	private final GroupInfo group;

	GroupListJoinTask(GroupListActivity activity, GroupInfo group) {
		this.activity = activity;
		this.group = group;
	}

	public void run() {
		if (this.group.selected) {
			ApiResponse resp = GroupApi.getInstance().joinGroup(
					false, this.group.orid, this.group.title, null);
			// No response, or a status other than 200, is reported as a network failure; a 200
			// with a nonzero result carries the server message.
			if (resp == null || resp.getStatus() != 200) {// 连接失败或者未受到结果
				activity.handler
						.obtainMessage(6, "由于网络原因退出失败").sendToTarget();
			} else if (resp.getResult() == 0) {
				// The adapter change is posted before message 5, so the handler's refresh sees
				// the removal.
				activity.handler.post(new Runnable() {
					public void run() {
						activity.groupAdapter.setLeft(group.orid);
					}
				});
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
				// PostMeta.checked picks the welcome-back text; checked and finished together add
				// the delayed level toast with pageIndex.
				PostMeta pm = (PostMeta) resp.getExtra();
				StringBuilder tip = new StringBuilder();
				if (pm.checked) {
					tip.append(this.group.title).append(": 欢迎您回来 ^_^");
				} else {
					tip.append(this.group.title).append(": 欢迎您的加入 ^_^");
				}
				// Queued before message 3 for the same reason as on the leave path: the handler
				// runs posts and messages in the order they are sent.
				activity.handler.post(new Runnable() {
					public void run() {
						activity.groupAdapter.setJoined(group);
					}
				});
				activity.handler.obtainMessage(3, tip.toString())
						.sendToTarget();
				if (pm.checked && pm.finished) {
					Message msg = new Message();
					msg.what = 9;
					msg.arg1 = Toast.LENGTH_LONG;
					msg.obj = this.group.title + ": 恭喜您" + pm.pageIndex
							+ "级了！";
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
