package com.dorvetra.baike.activity;

import com.dorvetra.group.api.GroupApi;
import com.dorvetra.park.model.ApiResponse;

/**
 * Reloads the topic detail on a background thread and reports the outcome to the activity handler: -1 for no
 * response or a non-200 status, 200 when the result is zero, otherwise 2 with the server message.
 */
class ReplyRunnable implements Runnable {
	final CommentLoadTask task;
	ReplyRunnable(CommentLoadTask task) {
		this.task = task;
	}
	@Override
	public void run() {
		ApiResponse response = GroupApi.getInstance().getTopicDetail(task.activity.topicId, task.activity.replyLoader.total, task.activity.topicData);
		if(response == null || response.getStatus() != 200){
            task.activity.handler.sendEmptyMessage(-1);
		} else if(response.getResult() == 0){
            task.activity.handler.obtainMessage(200).sendToTarget();
		} else  {
            task.activity.handler.obtainMessage(2, response.getMessage()).sendToTarget();
		}
        // Cleared after the message is queued, so a new load can start even if the handler has not
        // run yet.
        task.activity.loading = false;
	}
}
