/*
 * Background job for the main screen's download tab: it waits for the given delay, makes sure a
 * filter list exists, and requests grouped books into filterParams sized by the page size. Its
 * result code follows the same scheme as the other filter loaders: 3 when classify gives 1 or 3,
 * otherwise 2. On code 3 it rebuilds downloadBooks from filterParams on this worker thread before
 * posting, with arg1 0 marking this source.
 */
package com.dorvetra.dorvetra.activity;

import com.dorvetra.data.Resource;
import com.dorvetra.park.cache.FilterManager;
import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.HttpRequester;
import com.dorvetra.park.remote.ParkRequests;
import com.dorvetra.park.rule.Group;
import com.dorvetra.util.AppManager;

import java.util.ArrayList;

class FilterLoadTask implements Runnable {
    final DorveTraMainActivity activity;
    private final int delay;

    FilterLoadTask(DorveTraMainActivity dorveTraMainActivity, int i) {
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
            // bookList is created lazily from FilterManager and shared with the other main-screen
            // loaders.
            this.activity.bookList = FilterManager.findFilter(this.activity.getPageSize());
        }
        if (this.activity.bookList != null) {
            if (!AppManager.isReady()) {
                str = "用户数据加载失败，轻触屏幕重试！";
                i = 2;
            } else {
                // filterParams is handed to the request and then read below as a map from header
                // to an ArrayList of books, so that is the shape it must hold.
                ApiResponse requestPh = ParkRequests.requestPh(this.activity.filterParams, this.activity.getPageSize());
                int classify = HttpRequester.classify(requestPh);
                if (classify != 1) {
                    if (classify == 3) {
                        str = "网络数据加载失败，请稍后再试！";
                    } else if (classify == 2) {
                        str = requestPh.getMessage();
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
        // The rebuild also runs for classify 3, using whatever filterParams holds at that point.
        if (i == 3) {
            // The download tab lists each ph.do group, its header and its books as one row (the
            // typed list shows headers and rows, and builds the books' views in the row).
            this.activity.downloadBooks.clear();
            // downloadBooks alternates header, row. Example: two headers with 3 and 5 books give
            // four items, each row a Group with position equal to the page size, mode 0 and its
            // books added in list order.
            for (Object header : this.activity.filterParams.keySet()) {
                Group row = new Group();
                row.setPosition(this.activity.getPageSize());
                row.setMode(0);
                for (Object book : (ArrayList) this.activity.filterParams.get(header)) {
                    // Every element is cast to Resource, so the lists must hold only Resource
                    // objects.
                    row.addEntry((Resource) book);
                }
                this.activity.downloadBooks.add(header);
                this.activity.downloadBooks.add(row);
            }
        }
        this.activity.handler.obtainMessage(i, 0, 0, str).sendToTarget();
    }
}
