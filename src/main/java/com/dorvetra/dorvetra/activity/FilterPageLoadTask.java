/*
 * Background job that waits for the given delay, makes sure a filter list exists, then loads the
 * series page into seriesBooks using priceFilter. It shares the filter loaders' result scheme:
 * code 3 when classify gives 1 or 3, otherwise 2, with the message text as obj. arg1 1 marks this
 * source for the handler.
 */
package com.dorvetra.dorvetra.activity;

import com.dorvetra.park.cache.FilterManager;
import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.HttpRequester;
import com.dorvetra.park.remote.ParkRequests;
import com.dorvetra.util.AppManager;

class FilterPageLoadTask implements Runnable {
    final DorveTraMainActivity activity;
    private final int delay;

    FilterPageLoadTask(DorveTraMainActivity dorveTraMainActivity, int i) {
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
        if (this.activity.bookList == null) {
            this.activity.bookList = FilterManager.findFilter(this.activity.getPageSize());
        }
        if (this.activity.bookList != null) {
            if (!AppManager.isReady()) {
                str = "用户数据加载失败，轻触屏幕重试！";
                i = 2;
            } else {
                // priceFilter is pointed at the current bookList before each request, so the
                // request sees the latest filter values.
                this.activity.priceFilter.setFilter(this.activity.bookList);
                ApiResponse requestSs = ParkRequests.requestSs(this.activity.seriesBooks, this.activity.priceFilter);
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
        // Example: classify 0 posts code 2 with the network retry text, while classify 1 posts
        // code 3 with the default string left in obj.
        this.activity.handler.obtainMessage(i, 1, 0, str).sendToTarget();
    }
}
