package com.dorvetra.dorvetra.activity;

import com.dorvetra.park.ui.LoadingRetryListener;

class SeriesRefreshListener implements LoadingRetryListener {
final DorveTraSeriesActivity activity;

SeriesRefreshListener(DorveTraSeriesActivity act) {
 this.activity = act;
}

public void onRetry() {
  this.activity.onProgress(0);
}
}
