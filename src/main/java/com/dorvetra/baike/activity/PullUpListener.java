/*
 * Forwards callback a to the comment screen's onLoadMore and keeps no state of its own.
 */
package com.dorvetra.baike.activity;

import com.handmark.pulltorefresh.library.h;

/**
 *
 * 主题列表 上拉刷新事件
 *
 */
class PullUpListener implements h {

    final BaikeCommentActivity activity;

    PullUpListener(BaikeCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        activity.onLoadMore(); //调用onLoadMore()方法
    }
}
