/*
 * Watches the main list's scrolling and asks for the next page when the user stops at the bottom.
 * onScroll only records whether the end is in view, and onScrollStateChanged acts on that flag
 * once scrolling becomes idle, so loading happens once per stop rather than on every scroll frame.
 */
package com.dorvetra.dorvetra.activity;

import android.widget.AbsListView;

class EndlessScrollListener implements AbsListView.OnScrollListener {
    final DorveTraMainActivity activity;
    boolean atEnd;

    EndlessScrollListener(DorveTraMainActivity dorveTraMainActivity) {
        this.activity = dorveTraMainActivity;
        this.atEnd = false;
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisible, int visibleCount, int totalCount) {
        boolean z = false;
        if (totalCount > 0) {
            // atEnd is set when the last visible index reaches totalCount - 1. Example: 20 rows
            // with first 12 and 7 visible gives 19 >= 19, so it is true; an empty list keeps it
            // false.
            z = (firstVisible + visibleCount >= totalCount + -1 ? 1 : null) != null;
        }
        this.atEnd = z;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int newState) {
        // State 0 is SCROLL_STATE_IDLE. onProgress is checked before isOfflineTab, so a tab
        // matching both loads remote data; a tab matching neither loads nothing.
        if (newState == 0 && this.atEnd) {
            int selectedIndex = this.activity.titleBar.getSelectedIndex();
            if (this.activity.onProgress(selectedIndex)) {
                this.activity.loadRemoteData();
            } else if (this.activity.isOfflineTab(selectedIndex)) {
                this.activity.loadRemoteSeries();
            }
        }
    }
}
