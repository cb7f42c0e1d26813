/*
 * Background job for the detail screen that waits for the given delay, fetches one story's details
 * and posts a result code that DetailHandler turns into UI. On a usable response it stores the
 * book in the activity's storyInfo before posting, so the handler reads a ready value. Codes: 1
 * means show the story (with an optional toast text), 2 means show an error with obj as the
 * reason, and 3 means a network error. The activity's loading flag is cleared only after the
 * message has been posted.
 */
package com.dorvetra.dorvetra.activity;

import android.content.Context;

import com.dorvetra.park.cache.ShelfDao;
import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.HttpRequester;
import com.dorvetra.park.remote.ParkRequests;
import com.dorvetra.util.AppManager;
import com.dorvetra.dorvetra.book.CoverBook;

class BookLoadTask implements Runnable {
    final DorveTraDetailActivity activity;
    private final int delay;

    BookLoadTask(DorveTraDetailActivity dorveTraDetailActivity, int i) {
        this.activity = dorveTraDetailActivity;
        this.delay = i;
    }

    public void run() {
        String str = null;
        try {
            Thread.sleep((long) this.delay);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        CoverBook coverBook = null;
        int i;
        if (AppManager.isReady()) {
            ApiResponse xq = ParkRequests.requestXq(48, this.activity.storyId, null);
            ShelfDao storageHelper = AppManager.getInstanceFor((Context) this.activity).getStorageHelper();
            // A book is kept only when the shelf store exists and the response's extra is a
            // CoverBook; otherwise coverBook stays null and a successful classify still ends as
            // error code 2.
            if (!(storageHelper == null || xq == null || xq.getExtra() == null || !(xq.getExtra() instanceof CoverBook))) {
                CoverBook coverBook2 = (CoverBook) xq.getExtra();
                // The book's priority is taken from the shelf's download state for its code, so
                // the detail view can reflect a local copy.
                coverBook2.setPriority(storageHelper.getShelfBookDownState(coverBook2.getCode()));
                coverBook = coverBook2;
            }
            int classify = HttpRequester.classify(xq);
            if (classify == 1) {
                if (coverBook != null) {
                    this.activity.storyInfo = coverBook;
                    i = 1;
                } else {
                    i = 2;
                    str = "\u56fe\u4e66\u4fe1\u606f\u4e3a\u7a7a";
                }
            } else if (classify == 3) {
                if (coverBook != null) {
                    this.activity.storyInfo = coverBook;
                    i = 1;
                    str = "\u7f51\u7edc\u6570\u636e\u52a0\u8f7d\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01";
                } else {
                    i = 2;
                    str = "\u56fe\u4e66\u4fe1\u606f\u4e3a\u7a7a";
                }
            } else if (classify == 2) {
                str = xq.getMessage();
                i = 2;
            } else {
                // Any other classify value, such as 0, falls to code 3, which the handler shows as
                // a network error without a message.
                i = 3;
            }
        } else {
            i = 2;
            str = "\u7528\u6237\u4fe1\u606f\u83b7\u53d6\u5931\u8d25";
        }
        this.activity.handler.obtainMessage(i, str).sendToTarget();
        this.activity.loading = false;
    }
}
