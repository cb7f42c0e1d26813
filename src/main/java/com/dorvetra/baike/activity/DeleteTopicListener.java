/*
 * Click handler for deleting the current topic. It closes the long-press dialog, shows a progress
 * text and runs DeleteTopicTask on the shared executor with the topic id given at construction.
 */
package com.dorvetra.baike.activity;

import android.view.View;

import com.dorvetra.util.AppHost;

/**
 *
 * 删除话题监听事件
 *
 *
 */
class DeleteTopicListener implements View.OnClickListener {

    private final String topicId;
    final BaikeCommentActivity activity;

    DeleteTopicListener(BaikeCommentActivity activity, String topicId) {
        this.activity = activity;
        this.topicId = topicId;
    }

    @Override
    public void onClick(View v) {
        activity.dialogHelper.dismiss();//隐藏长按对话框
        activity.showProgress("正在删除话题···", false); //显示进度条
        AppHost.executor.execute(new DeleteTopicTask(this, topicId));
    }
}
