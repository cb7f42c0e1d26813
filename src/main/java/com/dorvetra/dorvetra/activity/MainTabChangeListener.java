/*
 * Load-more callback that uses the same tab rule as the scroll listener: onProgress for the
 * selected tab first leads to loadRemoteData, otherwise an offline tab leads to loadRemoteSeries,
 * and any other tab does nothing.
 */
package com.dorvetra.dorvetra.activity;

import com.dorvetra.park.widget.CloseCallback;

class MainTabChangeListener implements CloseCallback {
    final DorveTraMainActivity activity;

    MainTabChangeListener(DorveTraMainActivity dorveTraMainActivity) {
        this.activity = dorveTraMainActivity;
    }

    @Override
    public void onLoadMore() {
        int selectedIndex = this.activity.titleBar.getSelectedIndex();
        if (this.activity.onProgress(selectedIndex)) {
            this.activity.loadRemoteData();
        } else if (this.activity.isOfflineTab(selectedIndex)) {
            this.activity.loadRemoteSeries();
        }
    }
}
