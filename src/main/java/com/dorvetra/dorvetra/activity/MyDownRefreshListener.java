package com.dorvetra.dorvetra.activity;

import com.dorvetra.park.ui.LoadingRetryListener;

class MyDownRefreshListener implements LoadingRetryListener {
final MyDownDorveTraActivity activity;

MyDownRefreshListener(MyDownDorveTraActivity act) {
 this.activity = act;
}

public void onRetry() {
  this.activity.loadDownloads();
}
}
