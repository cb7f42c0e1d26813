package com.dorvetra.dorvetra.activity;

import com.dorvetra.park.cache.ShelfDao;

class MyDownLoadTask implements Runnable {
final MyDownDorveTraActivity activity;
 private final ShelfDao bookSource;

MyDownLoadTask(MyDownDorveTraActivity act, ShelfDao shelfDao) {
 this.activity = act;
 this.bookSource = shelfDao;
}

public void run() {
  this.activity.items = this.bookSource.listShelfBooks();
  this.activity.handler.sendEmptyMessage(1);
}
}
