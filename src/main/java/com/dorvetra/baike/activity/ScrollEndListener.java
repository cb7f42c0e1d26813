/*
 * Calls the main page's loadMore when scrolling comes to rest at or next to the last row of the
 * list.
 */
package com.dorvetra.baike.activity;

import android.widget.AbsListView;

/**
 *
 * 监听listview的滚动，在拉到底部时进行加载更多数据
 *
 */
class ScrollEndListener implements AbsListView.OnScrollListener {

    final XingBaikeMainActivity activity;
    boolean atEnd;

    ScrollEndListener(XingBaikeMainActivity activity) {
        this.activity = activity;
        this.atEnd = false;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: 20 rows, first visible 15 and 4 visible give 19 >= 19, so having only the last
        // row offscreen still counts as the end. An empty list never does.
        atEnd = totalItemCount > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && atEnd) {
            activity.loadMore();
        }
    }
}
