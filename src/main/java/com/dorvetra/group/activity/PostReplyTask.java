/*
 * Publishes the text and selected images from the owner's replyLayout, as the current account, to
 * the owner's topic and replyTargetId. It then cuts the result code out of the raw JSON text and
 * reports message 10 or message 11.
 */
package com.dorvetra.group.activity;

import com.dorvetra.group.api.GroupApi;
import com.dorvetra.util.AppManager;

class PostReplyTask implements Runnable {

	final GroupTopicDetail owner;
	
	PostReplyTask(GroupTopicDetail owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {

		try{
			// Input that is empty once spaces are removed sends message 8, then message 9 with a
			// notice, and returns without a request.
			if(owner.replyLayout.getContent() == null || owner.replyLayout.getContent().replace(" ", "").equals("")){
				owner.handler.sendEmptyMessage(8);
				owner.handler.obtainMessage(9, 0, 0, "回复内容不能为空！").sendToTarget();
				return;
			}
			String res = GroupApi.getInstance().publishPost(AppManager.account.getUserId(), owner.topicId, owner.replyTargetId, null, 0, owner.replyLayout.getContent(), owner.replyLayout.selectedImages, 0);
			// Extract the result code from the raw JSON response
			String result = res.substring(res.indexOf("\"result\":")+9, res.indexOf(",\""));
			// For {"result":0,"message":"ok"}, the slice starts 9 characters after the "result":
			// key and ends at the first comma-quote, giving "0".
			if(result.equals("10009")){
				String message = res.substring(res.indexOf("message\":\"")+10, res.indexOf("\"}"));
				owner.handler.obtainMessage(11, message).sendToTarget();
			}else if(result.equals("0")){
				owner.handler.sendEmptyMessage(10);
			}else{
				// Codes other than 0 and 10009 prefix -_- to the server message, or send just -_-
				// if the message cannot be cut out.
				String message = "";
				try{
					message = res.substring(res.indexOf("message\":\"")+10, res.indexOf("\"}"));
				}catch(Exception e){}
				owner.handler.obtainMessage(11, "-_-"+message).sendToTarget();	
			}
			
		}catch(Exception e){
			// Any exception above, such as a null response or a missing marker, ends in message 11
			// with just -_-.
			e.printStackTrace();
			owner.handler.obtainMessage(11, "-_-").sendToTarget();
		}
		
	}

	
}
