/*
 * Retry callback that reloads the first page, page 0, of whichever kind of tab is selected. Tabs
 * are checked in the order offline, download, then onProgress, so the first match wins and a tab
 * matching none is left as is.
 */
package com.dorvetra.dorvetra.activity;

import com.dorvetra.park.ui.LoadingRetryListener;

class MainTabListener implements LoadingRetryListener {
    final DorveTraMainActivity activity;

    MainTabListener(DorveTraMainActivity dorveTraMainActivity) {
        this.activity = dorveTraMainActivity;
    }

    @Override
    public void onRetry() {
        int selectedIndex = this.activity.titleBar.getSelectedIndex();
        if (this.activity.isOfflineTab(selectedIndex)) {
            this.activity.loadOfflinePage(0);
        } else if (this.activity.isDownloadTab(selectedIndex)) {
            this.activity.loadDownloadPage(0);
        } else if (this.activity.onProgress(selectedIndex)) {
            this.activity.loadSeriesPage(0);
        }
    }
}
