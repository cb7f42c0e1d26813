/*
 * Reloads the comment screen's topic detail after a delay, asking for replyLoader.total replies
 * and filling topicData. It posts what 200 on success, 2 with the server text on an API error and
 * -1 on a network failure, then clears the loading flag.
 */
package com.dorvetra.baike.activity;

import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.group.api.GroupApi;

/**
 *
 * 该线程 更新ListView 中 主题回复列表资源
 *
 *
 */
class RefreshTask implements Runnable {

    private final int delay;
    final BaikeCommentActivity activity;

    RefreshTask(BaikeCommentActivity activity, int delay) {
        this.activity = activity;
        this.delay = delay;
    }

    @Override
    public void run() {
   	 
        try {
            // An interrupted sleep only prints the trace, and the request still runs.
            Thread.sleep(delay);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        ApiResponse response = GroupApi.getInstance().getTopicDetail(activity.topicId, activity.replyLoader.total, activity.topicData);
        if (response != null && response.getStatus() == 200) {
            if (response.getResult() == 0) {
                activity.handler.obtainMessage(200).sendToTarget();
            } else activity.handler.obtainMessage(2, response.getMessage()).sendToTarget();
        } else {
            activity.handler.sendEmptyMessage(-1);
        }
        activity.loading = false; //activity是BaikeCommentActivity

    }
}
