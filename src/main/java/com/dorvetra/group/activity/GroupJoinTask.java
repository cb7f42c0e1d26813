/*
 * Joins a group on a worker thread and reports the outcome through the detail activity's handler
 * as toasts. On success the group is saved locally and message 3 carries a welcome line. Its
 * wording depends on whether the server's result is checked. When checked and finished are both
 * set, a level-up toast follows 300 ms later. Server rejections and network failures post message
 * 4.
 */
package com.dorvetra.group.activity;

import android.os.Message;

import com.dorvetra.group.api.GroupApi;
import com.dorvetra.group.helper.GroupHelper;
import com.dorvetra.group.model.GroupInfo;
import com.dorvetra.group.model.PostMeta;
import com.dorvetra.park.model.ApiResponse;

class GroupJoinTask implements Runnable{

	final GroupDetailActivity activity;
	
	private final GroupInfo topic;
	
	GroupJoinTask(GroupDetailActivity activity, GroupInfo handle){
		this.activity = activity;
		this.topic = handle;
	}
	
	@Override
	public void run() {
		ApiResponse response = GroupApi.getInstance().joinGroup(true, topic.orid, topic.title, null);
        if(response != null && response.getStatus() == 200){
			if(response.getResult() == 0){
				PostMeta result = (PostMeta)response.getExtra();
	        	StringBuilder sb = new StringBuilder();
	        	if(result.checked){
	        		sb.append(topic.title).append(": 欢迎您回来 ^_^");
	        	}else{
	        		sb.append(topic.title).append(": 欢迎您的加入 ^_^");
	        	}
	        	GroupHelper.saveGroup(topic, false);
	        	activity.handler.obtainMessage(3, sb.toString()).sendToTarget();
	        	
            	if(result.checked && result.finished){
            		// A separate Message is built so it can be delayed. The handler uses arg1 as
            		// the Toast duration, so 1 gives Toast.LENGTH_LONG.
            		Message msg = new Message();
            		msg.what = 9;
            		msg.arg1 = 1;
            		// pageIndex is the level number placed in the text; with pageIndex 5 the toast
            		// reads the title, then the congratulation with 5.
            		msg.obj = new StringBuilder(String.valueOf(topic.title)).append(": 恭喜您").append(result.pageIndex).append("级了！").toString();
            		// Posted 300 ms after the welcome message, so the two toasts arrive in order.
            		activity.handler.sendMessageDelayed(msg, 300);
            	}
			}else{
				activity.handler.obtainMessage(4, "加入失败:" + response.getMessage() + "，稍后再试试吧").sendToTarget();
			}
        }else{
        	activity.handler.obtainMessage(4, "由于网络原因加入失败，稍后再试试吧").sendToTarget();
        }
	}

}
