package com.dorvetra.dorvetra.activity;

import android.content.Intent;

import com.dorvetra.huiben.R;
import com.dorvetra.park.widget.CloseCallback;

class MyDownStoreListener implements CloseCallback {
final MyDownDorveTraActivity activity;

MyDownStoreListener(MyDownDorveTraActivity act) {
 this.activity = act;
}

public void onLoadMore() {
  Intent intent = new Intent(this.activity, DorveTraMainActivity.class);
  this.activity.startActivityForResult(intent, 1);
  this.activity.overridePendingTransition(R.anim.zoom_in_enter, R.anim.zoom_in_exit);
}
}
