/*
 * Validates the publish form on a worker thread, posts the topic and reports the outcome to the
 * publish screen's handler. Each validation failure sends 8 to dismiss progress, then 9 with arg1
 * 0 for a short toast, and returns before any network call. The result code is cut out of the raw
 * JSON text. Code 0 sends 10, and 10009 sends 11 with the server message. Any other code, or any
 * exception, sends 11 with a fixed text.
 */
package com.dorvetra.group.activity;

import com.dorvetra.util.AppManager;
import com.dorvetra.group.api.GroupApi;

class GroupTopicPublishTask implements Runnable {
	
	final GroupTopicPublish activity;
	
	GroupTopicPublishTask(GroupTopicPublish activity){
		this.activity = activity;
	}

	public void run() {
		try {
			// Only spaces are stripped before the empty check, so a title of spaces is rejected
			// while one of tabs or newlines passes.
			if(activity.publishLayout.getTitle() == null || activity.publishLayout.getTitle().replace(" ","").equals("")){
				activity.eventBridge.sendEmptyMessage(8);
				activity.eventBridge.obtainMessage(9, 0, 0, "请输入标题！").sendToTarget();
				return;
			}
			if(activity.publishLayout.getContent() == null || activity.publishLayout.getContent().replace(" ","").equals("")){
				activity.eventBridge.sendEmptyMessage(8);
				activity.eventBridge.obtainMessage(9, 0, 0, "回复内容不能为空！").sendToTarget();
				return;
			}
			// tagId 0 means no tag has been picked.
			if(activity.publishLayout.tagId == 0){
				activity.eventBridge.sendEmptyMessage(8);
				activity.eventBridge.obtainMessage(9, 0, 0, "请选择一个标签！").sendToTarget();
				return;
			}
			String result = GroupApi.getInstance().publishPost(AppManager.account.getUid(), null, activity.groupId, activity.publishLayout.getTitle(), activity.publishLayout.tagId, activity.publishLayout.getContent(), activity.publishLayout.images, activity.publishLayout.getCurrentLimitId());
			
			System.out.println("result:" + result);
			// Takes the text between the result key and the first comma-quote, so a reply starting
			// with result 0 followed by a message field yields 0. Without a comma-quote the end
			// index is -1 and substring throws into the catch.
			String errorCode = result.substring(result.indexOf("\"result\":")+9, result.indexOf(",\""));
			if (errorCode.equals("10009")){
				// For 10009 the message is the text between the message key's opening quote and
				// the first quote-brace.
				java.lang.String errorMessage = result.substring(result.indexOf("message\":\"")+10, result.indexOf("\"}"));
				activity.eventBridge.obtainMessage(11, errorMessage).sendToTarget();
			}else if (errorCode.equals("0")){
				activity.eventBridge.sendEmptyMessage(10);
			}else{
				activity.eventBridge.obtainMessage(11, "-_-").sendToTarget();
			}
		} catch (Exception e) {
			// Any exception, including a null result or a missing marker, ends in the same generic
			// failure message.
			activity.eventBridge.obtainMessage(11, "-_-").sendToTarget();
			e.printStackTrace();
		}
	}
}
