/*
 * Loads the next page of offline books for the main screen with no delay or readiness checks, then
 * posts the outcome and clears the loading flag. Code 6 means classify gave 1 or 3, code 5 any
 * other result; arg1 2 matches the source tag used by AltFilterLoadTask.
 */
package com.dorvetra.dorvetra.activity;

import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.HttpRequester;
import com.dorvetra.park.remote.ParkRequests;

class MainListLoadTask implements Runnable {
    final DorveTraMainActivity activity;

    MainListLoadTask(DorveTraMainActivity dorveTraMainActivity) {
        this.activity = dorveTraMainActivity;
    }

    public void run() {
        int i = 6;
        String str = "由于网络原因获取数据失败！";
        ApiResponse requestSs = ParkRequests.requestSs(this.activity.offlineBooks, this.activity.bookFilter);
        int classify = HttpRequester.classify(requestSs);
        // Example: classify 2 posts code 5 with the server's message, while classify 3 keeps code
        // 6 with the network text.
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
        this.activity.handler.obtainMessage(i, 2, 0, str).sendToTarget();
        // The loading flag is cleared after posting, so a new page request can start only once
        // this result is queued.
        this.activity.setLoading(false);
    }
}
