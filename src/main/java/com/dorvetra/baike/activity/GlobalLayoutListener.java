/*
 * On every global layout pass of the view tree it is attached to, it passes the watched
 * RelativeLayout's current height to the comment screen's topic popup so the popup can lay itself
 * out again.
 */
package com.dorvetra.baike.activity;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

/**
 *
 * 全局布局监听
 *
 */
class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final BaikeCommentActivity activity;
    private final RelativeLayout layout;

    GlobalLayoutListener(BaikeCommentActivity activity, RelativeLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void onGlobalLayout() { //当全局视图树变化，或者绘画状态有变化时调用此名方法
        activity.topicPopup.relayout(layout.getHeight());
    }
}
