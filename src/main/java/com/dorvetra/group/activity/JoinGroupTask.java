/*
 * Joins the requested group through GroupApi.joinGroup, marks it joined in GroupHelper on success,
 * and posts a welcome text as message 3 or an error as message 4. The PostMeta in the response's
 * extra picks the wording and decides whether a follow-up message is sent.
 */
package com.dorvetra.group.activity;

import android.os.Message;

import com.dorvetra.group.api.GroupApi;
import com.dorvetra.group.helper.GroupHelper;
import com.dorvetra.group.model.GroupInfo;
import com.dorvetra.group.model.PostMeta;
import com.dorvetra.park.model.ApiResponse;

class JoinGroupTask implements Runnable {

	final GroupTopicDetail owner;
	private final GroupInfo request;
	
	JoinGroupTask(GroupTopicDetail owner, GroupInfo request) {
		this.owner = owner;
		this.request = request;
	}

	@Override
	public void run() {

		ApiResponse res = GroupApi.getInstance().joinGroup(true, request.orid, request.title, null);
		if(res != null && res.getStatus() == 200){
			if(res.getResult() == 0){
				PostMeta info = (PostMeta) res.getExtra();
				StringBuilder ms = new StringBuilder();
				// checked selects the welcome-back wording instead of the first-join one.
				if(info.checked){
					ms.append(request.title).append(": 欢迎您回来 ^_^"); 
				}else{
					ms.append(request.title).append(": 欢迎您的加入 ^_^"); 
				}
				GroupHelper.setJoined(request, true);
				owner.handler.obtainMessage(3, ms.toString()).sendToTarget();
				
				// When both checked and finished are set, message 9 is sent 300 ms after the
				// welcome message. It carries arg1 1 and a text that includes pageIndex.
				if(info.checked && info.finished){
					Message msg = new Message();
					msg.what = 9;
					msg.arg1 = 1;
					msg.obj = request.title+": 恭喜您"+info.pageIndex+"级了！";
					owner.handler.sendMessageDelayed(msg, 300);
				}
			}else{
				owner.handler.obtainMessage(4, "加入失败:"+res.getMessage()+"，稍后再试试吧").sendToTarget();
			}
		}else{
			owner.handler.obtainMessage(4, "由于网络原因加入失败，稍后再试试吧").sendToTarget();
		}
	}

}
