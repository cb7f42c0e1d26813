/*
 * Click handler for deleting one reply. It closes the long-press dialog, shows a progress text and
 * runs DeleteReplyTask on the shared executor with the reply id captured at construction.
 */
package com.dorvetra.baike.activity;

import android.view.View;

import com.dorvetra.util.AppHost;

/**
 *
 * 删除回复事件监听
 *
 */
class DeleteReplyListener implements View.OnClickListener {

    final BaikeCommentActivity activity;
    private final String replyId;

    DeleteReplyListener(BaikeCommentActivity activity, String replyId) {
        this.activity = activity;
        this.replyId = replyId;
    }

    @Override
    public void onClick(View v) {
        activity.dialogHelper.dismiss(); //隐藏长按对话框
        activity.showProgress("正在删除回复···", false); //显示进度条
        AppHost.executor.execute(new DeleteReplyTask(this, replyId)); //启动子线程_删除回复
    }
}
