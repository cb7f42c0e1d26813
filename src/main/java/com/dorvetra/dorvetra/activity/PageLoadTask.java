/*
 * Loads the next series page into seriesBooks using priceFilter as it stands, without waiting,
 * checking readiness or refreshing the filter first. It posts code 6 when classify gives 1 or 3
 * and code 5 otherwise, with arg1 1 as the source tag, then clears the loading flag.
 */
package com.dorvetra.dorvetra.activity;

import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.HttpRequester;
import com.dorvetra.park.remote.ParkRequests;

class PageLoadTask implements Runnable {
    final DorveTraMainActivity activity;

    PageLoadTask(DorveTraMainActivity dorveTraMainActivity) {
        this.activity = dorveTraMainActivity;
    }

    public void run() {
        int i = 6;
        String str = "由于网络原因获取数据失败！";
        ApiResponse requestSs = ParkRequests.requestSs(this.activity.seriesBooks, this.activity.priceFilter);
        int classify = HttpRequester.classify(requestSs);
        // Example: classify 0 posts code 5 with the network text, while classify 3 keeps code 6
        // but with the load-failed text.
        if (classify != 1) {
            if (classify == 3) {
                str = "网络数据加载失败，请稍后再试！";
            } else if (classify == 2) {
                str = requestSs.getMessage();
                i = 5;
            } else if (classify == 0) {
                str = "由于网络原因获取数据失败！";
                i = 5;
            } else {
                i = 5;
            }
        }
        this.activity.handler.obtainMessage(i, 1, 0, str).sendToTarget();
        // Clearing the flag after posting lets the next load-more request start only once this
        // result is queued.
        this.activity.setLoading(false);
    }
}
