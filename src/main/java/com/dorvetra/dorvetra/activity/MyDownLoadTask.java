package com.dorvetra.dorvetra.activity;

import com.dorvetra.park.cache.ShelfDao;

class MyDownLoadTask implements Runnable {
final MyDownDorveTraActivity activity;
 private final ShelfDao bookSource;

MyDownLoadTask(MyDownDorveTraActivity act, ShelfDao paramRecentBookListTask) {
 this.activity = act;
 this.bookSource = paramRecentBookListTask;
}

public void run() {
  this.activity.items = this.bookSource.listShelfBooks();
  this.activity.handler.sendEmptyMessage(1);
}
}
