/*
 * Runs off the UI thread to change a reply's hidden state on the server and reports to the comment
 * screen's handler. It sends what 23 with the same reply object on success, and what 24 with a
 * text to show on failure.
 */
package com.dorvetra.baike.activity;

import com.dorvetra.group.model.ReplyItem;
import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.group.api.GroupApi;

/**
 *
 * 屏蔽回复请求的子线程
 *
 */
class BlockReplyTask implements Runnable {

    final BaikeCommentActivity activity;
    private final ReplyItem reply;

    BlockReplyTask(BaikeCommentActivity activity, ReplyItem reply) {
        this.activity = activity;
        this.reply = reply;
    }

    @Override
    public void run() {
        ApiResponse response = GroupApi.getInstance().hidePost(reply.raw, !reply.isExpanded()); //切换回复的屏蔽状态
        // A null response or any HTTP status other than 200 gets the network-failure text. A 200
        // with a nonzero result gets the server's message appended.
        if (response != null && response.getStatus() == 200) {
            if (response.getResult() == 0) //操作成功，将回复返回 handler
                activity.handler.obtainMessage(23, reply).sendToTarget();
            else activity.handler.obtainMessage(24, "操作失败：" + response.getMessage()).sendToTarget();
        } else activity.handler.obtainMessage(24, "由于网络原因屏蔽回复失败，请稍后再试").sendToTarget();
    }
}
