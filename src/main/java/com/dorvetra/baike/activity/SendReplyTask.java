/*
 * Posts the reply box's text and selected images as a reply to the current topic, aimed at
 * replyTarget, and reads the result code out of the raw response string. It posts 8 then 9 for
 * empty input, 10 on success and 11 with a text for any other result or any exception.
 */
package com.dorvetra.baike.activity;

import com.dorvetra.group.api.GroupApi;
import com.dorvetra.util.AppManager;

/**
 *
 * 发送回复的子线程
 *
 *
 */
class SendReplyTask implements Runnable {

    final BaikeCommentActivity activity;

    SendReplyTask(BaikeCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String result = null;
        try {
            //回复为空
            if (activity.replyLayout.getContent() == null || (activity.replyLayout.getContent().replace(" ", "").equals(""))) {
                activity.handler.sendEmptyMessage(8);
                activity.handler.obtainMessage(9, 0, 0, "回复内容不能为空！").sendToTarget();
                return;
            }

			result = GroupApi.getInstance().publishPost(AppManager.account.getUserId(), 
					activity.topicId, activity.replyTarget, null, 0, activity.replyLayout.getContent(), activity.replyLayout.selectedImages, 0);
			System.out.println("result:" + result);
			int index = result.indexOf("\"result\":");
			// The code is the text between "result": and the first ," in the whole string. For
			// example, {"result":0,"message":"ok"} gives index 1, start 10, end 11, and so "0".
			String resultCode = result.substring(index + 9, result.indexOf(",\""));
			if (resultCode.equals("10009")) {
				// The message is the text between message":" and the first "} in the response.
				String message = result.substring(result.indexOf("message\":\"") + 10, result.indexOf("\"}"));
				activity.handler.obtainMessage(11, message).sendToTarget();
				return;
			} else if (resultCode.equals("0")) {
				//发送回复成功
				activity.handler.sendEmptyMessage(10); 
				return;
			}
		} catch (Exception e) {
			activity.handler.obtainMessage(11, "-_-").sendToTarget();
			e.printStackTrace();
			return;
		}
		// Reached for any other code. A failed extraction is ignored, leaving the text as just
		// -_-.
		String message = "";
		try {
			message = result.substring(result.indexOf("message\":\"") + 10, result.indexOf("\"}"));
		} catch (Exception e) {
		}
		activity.handler.obtainMessage(11, "-_-" + message).sendToTarget();
	}
}
