/*
 * Background job for the main screen that waits for the given delay, makes sure a filter list
 * exists, then sends the offline-book request and reports the outcome to the activity's handler.
 * The result code starts at 3 and stays 3 when classify gives 1 or 3. Every other path turns it to
 * 2, including a missing filter list, user data that is not ready, or a classify value outside 0
 * to 3.
 */
package com.dorvetra.dorvetra.activity;

import com.dorvetra.park.cache.FilterManager;
import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.HttpRequester;
import com.dorvetra.park.remote.ParkRequests;
import com.dorvetra.util.AppManager;

/**
 * Same flow as FilterLoadTask, but it requests with offlineBooks and bookFilter and posts arg1 2 so
 * the handler can tell the source apart.
 */
class AltFilterLoadTask implements Runnable {
    final DorveTraMainActivity activity;
    private final int delay;

    AltFilterLoadTask(DorveTraMainActivity dorveTraMainActivity, int i) {
        this.activity = dorveTraMainActivity;
        this.delay = i;
    }

    public void run() {
        int i = 3;
        try {
            Thread.sleep((long) this.delay);
        } catch (InterruptedException e) {
            // An interrupted sleep is only logged, and loading goes on at once.
            e.printStackTrace();
        }
        String str = "筛选信息加载失败失败，轻触屏幕重试！";
        // bookList is filled lazily from FilterManager and is shared with the other main-screen
        // loaders, so a later task reuses it; if the lookup still gives null, no request is sent.
        if (this.activity.bookList == null) {
            this.activity.bookList = FilterManager.findFilter(this.activity.getPageSize());
        }
        if (this.activity.bookList != null) {
            if (!AppManager.isReady()) {
                str = "用户数据加载失败，轻触屏幕重试！";
                i = 2;
            } else {
                ApiResponse requestSs = ParkRequests.requestSs(this.activity.offlineBooks, this.activity.bookFilter);
                int classify = HttpRequester.classify(requestSs);
                if (classify != 1) {
                    if (classify == 3) {
                        str = "网络数据加载失败，请稍后再试！";
                    } else if (classify == 2) {
                        str = requestSs.getMessage();
                        i = 2;
                    } else if (classify == 0) {
                        str = "由于网络原因获取数据失败，轻触屏幕重试！";
                        i = 2;
                    } else {
                        i = 2;
                    }
                }
            }
        } else {
            i = 2;
        }
        // Example: classify 2 posts code 2 with the server's own message, while classify 3 keeps
        // code 3 but carries the network text as obj.
        this.activity.handler.obtainMessage(i, 2, 0, str).sendToTarget();
    }
}
