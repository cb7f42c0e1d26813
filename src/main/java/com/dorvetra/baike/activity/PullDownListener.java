/*
 * Handles the pull-down callback on the comment list. It stamps the pull view's last-updated label
 * with the current date and time in abbreviated form, then starts a new CommentLoadTask, which
 * does nothing if a load is already running.
 */
package com.dorvetra.baike.activity;

import android.text.format.DateUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.j;

/**
 *
 * 主题列表 下拉刷新事件
 *
 */
class PullDownListener implements j {

    final BaikeCommentActivity activity;

    PullDownListener(BaikeCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(PullToRefreshBase refreshView) {
        String label = DateUtils.formatDateTime(activity.getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        new CommentLoadTask(activity).execute();  //开始执行异步线程，更新主题内容
    }
}
