/*
 * Retry callback for the activity's LoadingView; each retry restarts the load through onProgress
 * with no delay before the request.
 */
package com.dorvetra.cinema.activity;

import com.dorvetra.park.ui.LoadingRetryListener;

class MyVideoRefreshListener implements LoadingRetryListener {
    final MyVideoActivity activity;

    MyVideoRefreshListener(MyVideoActivity cinemaActivity) {
        activity = cinemaActivity;
    }

    @Override
    public void onRetry() {
        activity.onProgress(0);
    }
}
