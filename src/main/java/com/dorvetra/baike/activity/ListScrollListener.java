/*
 * Tracks which rows of the comment list are visible. Whenever that window changes, it calls
 * removeInRange on the comment adapter with an adjusted index range; a scroll started by touch
 * also resets the reply box.
 */
package com.dorvetra.baike.activity;

import android.widget.AbsListView;

class ListScrollListener implements AbsListView.OnScrollListener { //监听listview的滚动，更新可见项范围

    int firstVisibleItem, visibleItemCount;
    final BaikeCommentActivity activity;

    ListScrollListener(BaikeCommentActivity activity) {
        this.activity = activity;
        // Starting both values at -1 makes the first onScroll always differ, so the first call
        // always reaches the adapter.
        firstVisibleItem = -1;
        visibleItemCount = -1;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (this.firstVisibleItem != firstVisibleItem || this.visibleItemCount != visibleItemCount) {
            this.firstVisibleItem = firstVisibleItem;
            this.visibleItemCount = visibleItemCount;
            // Shifts the window by one row before passing it on. Example: first 3 and count 5 give
            // range 2..6, while first 0 and count 5 give 0..3.
            if (firstVisibleItem > 0) {
                firstVisibleItem--;
            } else if (firstVisibleItem == 0) visibleItemCount--;
            activity.commentAdapter.removeInRange(firstVisibleItem, firstVisibleItem + visibleItemCount - 1);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) activity.resetReplyBox();
    }
}
