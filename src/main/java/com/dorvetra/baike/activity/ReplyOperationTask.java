/*
 * Sends a limit value, given as position, for the current topic. On success it stores the same
 * value in topicData before posting what 25; failures post 26 with a text.
 */
package com.dorvetra.baike.activity;

import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.group.api.GroupApi;

/**
 *
 * 评论操作的子线程
 *
 *
 */
class ReplyOperationTask implements Runnable {

    final BaikeCommentActivity activity;
    private final int position;

    ReplyOperationTask(BaikeCommentActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        ApiResponse response = GroupApi.getInstance().getTopicLimit(activity.topicId, position);
        if (response != null && response.getStatus() == 200) {
            if (response.getResult() == 0) {
                // Because topicData is updated before the post, the handler already sees the new
                // limit when it handles 25.
                activity.topicData.setLimit(position);
                activity.handler.obtainMessage(25).sendToTarget();
            } else activity.handler.obtainMessage(26, "操作失败：" + response.getMessage()).sendToTarget();
        } else activity.handler.obtainMessage(26, "由于网络原因操作失败！").sendToTarget();
    }
}
