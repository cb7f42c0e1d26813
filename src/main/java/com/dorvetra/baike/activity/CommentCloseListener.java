/*
 * Title bar callbacks for the comment screen: search and option presses do nothing, and back
 * finishes the activity.
 */
package com.dorvetra.baike.activity;

import com.dorvetra.park.ui.TitleBarListener;

class CommentCloseListener implements TitleBarListener {

    final BaikeCommentActivity activity;

    CommentCloseListener(BaikeCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSearch() {
    }

    @Override
    public void onOption() {
    }

    @Override
    public void onBack() { //响应标题栏中的返回按钮
        activity.finish();  // 调用结束当前activity方法
    }
}
