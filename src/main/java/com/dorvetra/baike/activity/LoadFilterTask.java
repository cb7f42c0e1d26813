/*
 * Worker that first waits for an optional delay and then makes sure the main page has its filter
 * rules. It then requests the first page of items into the activity's shared list and posts one
 * result to MainHandler: what 3 on success, or what 2 with an error text.
 */
package com.dorvetra.baike.activity;

import com.dorvetra.park.cache.FilterManager;
import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.HttpRequester;
import com.dorvetra.park.remote.ParkRequests;
import com.dorvetra.util.AppManager;

class LoadFilterTask implements Runnable {

    private final int delay;
    final XingBaikeMainActivity activity;

    LoadFilterTask(XingBaikeMainActivity activity, int delay) {
        this.activity = activity;
        this.delay = delay;
    }

    @Override
    public void run() {
        try {
            // An interrupt only prints the stack trace, and loading continues without the rest of
            // the delay.
            Thread.sleep(delay);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
        String msg = "筛选信息加载失败失败，轻触屏幕重试！";
        int what = 3;

        // The rules are looked up once and kept on the activity, so later reloads reuse them.
        if (activity.filterInfo == null)
            activity.filterInfo = FilterManager.findFilter(activity.getPageId());
        if (activity.filterInfo != null) {
            if (!AppManager.isReady()) {
                msg = "用户数据加载失败，轻触屏幕重试！";
                what = 2;
            } else {
                activity.queryParams.loadFrom(activity.filterInfo);
                ApiResponse response = ParkRequests.requestSs(activity.items, activity.queryParams);
                int code = HttpRequester.classify(response);
                // Trace by code: 0 sends 2 with the network text, and 2 sends 2 with the server
                // message. Codes 1 and 3 keep what 3, whose handler ignores the text. Any other
                // value sends 2 with the default filter text.
                if (code == 0) {
                    msg = "由于网络原因获取数据失败，轻触屏幕重试！";
                    what = 2;
                } else if (code == 3) {
                    msg = "网络数据加载失败，请稍后再试！";
                } else if (code == 2) {
                    msg = response.getMessage();
                    what = 2;
                } else if (code != 1) what = 2;
            }
        } else what = 2;
        activity.handler.obtainMessage(what, msg).sendToTarget();
    }
}
