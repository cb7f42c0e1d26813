/*
 * Deletes a whole topic on the server from a worker thread and reports through the comment
 * screen's handler, reached via its listener. It sends what 21 with no payload on success, and
 * what 22 with a text otherwise.
 */
package com.dorvetra.baike.activity;

import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.group.api.GroupApi;

/**
 *
 * 删除话题请求
 *
 *
 */
class DeleteTopicTask implements Runnable {

    final DeleteTopicListener owner; //owner是话题监听器
    private final String topicId;

    DeleteTopicTask(DeleteTopicListener owner, String topicId) {
        this.owner = owner;
        this.topicId = topicId;
    }

    @Override
    public void run() {
        ApiResponse response = GroupApi.getInstance().deleteTopic(topicId);
        // A null response or a non-200 status gets the network text, and a 200 with a nonzero
        // result gets the server message appended.
        if (response != null && response.getStatus() == 200) {

            if (response.getResult() == 0)
                owner.activity.handler.obtainMessage(21).sendToTarget();
            else owner.activity.handler.obtainMessage(22, "删除话题失败：" + response.getMessage()).sendToTarget();
        } else owner.activity.handler.obtainMessage(22, "由于网络原因删除话题失败").sendToTarget();
    }
}
