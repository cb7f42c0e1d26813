package com.dorvetra.dorvetra.activity;

import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.HttpRequester;
import com.dorvetra.park.remote.ParkRequests;
import com.dorvetra.util.AppManager;
import com.dorvetra.dorvetra.book.BookRefreshList;

class SeriesLoadTask implements Runnable {
	private final int delayMillis;
	final DorveTraSeriesActivity activity;
	SeriesLoadTask(DorveTraSeriesActivity act, int delay) {
		 this.activity = act;
		 this.delayMillis = delay;
		}

    public void run() {
      // message codes: 1 loaded, 2 error with text, 3 failed
      int i = 2;
      String str = null;
      ApiResponse response;
      int j;
      try {
        // An interrupt only cuts the delay short; the load still runs.
        Thread.sleep(this.delayMillis);
      }
      catch (InterruptedException e) {
        e.printStackTrace();
      }

      if (AppManager.isReady()) {
        response = ParkRequests.requestXl(DorveTraSeriesActivity.TITLE_HEIGHT, this.activity.seriesId, null);
        // Maps the classification to a code. 1 with a BookRefreshList gives code 1 without text. 3
        // with one gives code 1 with a text. 2 gives code 2 with the server message. Anything
        // else, including 1 or 3 without a list, gives code 3.
        j = HttpRequester.classify(response);

        if ((j == 1) && (response.getExtra() != null) && ((response.getExtra() instanceof BookRefreshList))){
          str = null;
          i = 1;
        } else if ((j == 3) && (response.getExtra() != null) && ((response.getExtra() instanceof BookRefreshList))){
          str = "";
          i = 1;
        } else if (j == 2) {
          str = response.getMessage();
          i = 2;
        } else if (j == 0) {
          str = null;
          i = 3;
        } else {
          str = null;
          i = 3;
        }
        if (i == 1) {
          this.activity.seriesBook = ((BookRefreshList) response.getExtra());
          this.activity.seriesBook.refreshAll();
        }
      } else {
        str = "用户信息获取失败";
      }

      this.activity.handler.obtainMessage(i, str).sendToTarget();
    }
}
