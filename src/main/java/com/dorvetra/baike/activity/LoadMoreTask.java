/*
 * Fetches the next batch of replies with the activity's replyLoader into commentList and posts
 * what 13 on success or 14 on failure. arg2 is 1 when this run is a refresh, and arg1 on success
 * is 1 when commentList holds any replies after the call.
 */
package com.dorvetra.baike.activity;

import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.group.api.GroupApi;

/**
 *
 * 加载 更多回复 的 ApiResponse
 *
 *
 */
class LoadMoreTask implements Runnable {

    private final boolean refreshing; //是否为刷新
    final BaikeCommentActivity activity;

    LoadMoreTask(BaikeCommentActivity activity, boolean refreshing) {
        this.activity = activity;
        this.refreshing = refreshing;
    }

    @Override
    public void run() {
        ApiResponse response = GroupApi.getInstance().getPostList(activity.replyLoader, activity.commentList);
        if (response != null && response.getStatus() == 200) {
            if (response.getResult() == 0) {

            	// The more-to-load flag rests only on commentList being non-empty. For example, 0
            	// entries give arg1 0 and the no-more-replies text.
            	boolean fullyLoaded = activity.commentList.size() > 0;

            	String msg =  fullyLoaded ? "加载更多···" : "没有更多回复内容~";

                activity.handler.obtainMessage(13, fullyLoaded ? 1 : 0, refreshing ? 1 : 0, msg).sendToTarget();

            } else {
                activity.handler.obtainMessage(14, 0, refreshing ? 1 : 0, response.getMessage()).sendToTarget();
            }
        } else {
            activity.handler.obtainMessage(14, 0, refreshing ? 1 : 0, "由于网络原因加载失败").sendToTarget();
        }
        // Cleared on every path, after the message has been posted.
        activity.loading = false;
    }
}
