/*
 * Deletes one reply on the server from a worker thread and reports through the comment screen's
 * handler, reached via the listener that created this task. It sends what 19 with the deleted
 * reply id, or what 20 with an error text.
 */
package com.dorvetra.baike.activity;

import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.group.api.GroupApi;

/**
 *
 * 删除回复的子线程
 *
 *
 */
class DeleteReplyTask implements Runnable {
    final DeleteReplyListener owner;
    private final String replyId;

    DeleteReplyTask(DeleteReplyListener owner, String replyId) {
        this.owner = owner;
        this.replyId = replyId;
    }

    @Override
    public void run() {
        ApiResponse response = GroupApi.getInstance().deletePost(replyId);
        // Only status 200 with result 0 counts as success, and a null response goes to the
        // network-failure branch.
        if (response != null && response.getStatus() == 200) {
            if (response.getResult() == 0)
                owner.activity.handler.obtainMessage(19, replyId).sendToTarget();
            else
                owner.activity.handler.obtainMessage(20, "删除回复失败：" + response.getMessage()).sendToTarget();
        } else {
            owner.activity.handler.obtainMessage(20, "由于网络原因删除回复失败").sendToTarget();
        }
    }
}
