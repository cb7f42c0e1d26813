/*
 * Background job for MyVideoActivity: it waits, requests the series data into the activity's
 * seriesGroups map, and reports the outcome to the activity's uiHandler as what 2 or 3 with a hint
 * string.
 */
package com.dorvetra.cinema.activity;

import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.HttpRequester;
import com.dorvetra.park.remote.ParkRequests;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ResourceTypeHelper;

class MyVideoLoadTask implements Runnable {
    final MyVideoActivity activity;
    private final int delayMillis;

    MyVideoLoadTask(MyVideoActivity cinemaActivity, int delay) {
        activity = cinemaActivity;
        delayMillis = delay;
    }

    @Override
    public void run() {
        int msgWhat;
        String msgHint;
        try {
            // An interrupt only prints the trace; the request still runs with the rest of the
            // delay skipped.
            Thread.sleep(delayMillis);
        } catch (InterruptedException err) {
            err.printStackTrace();
        }
        // When AppManager is not ready no request is made, and what 2 with an empty hint is sent.
        if (AppManager.isReady()) {
            ApiResponse res = ParkRequests.requestWd(activity.seriesGroups,
                    ResourceTypeHelper.withFlags(ResourceTypeHelper.getCategory(activity.resType)),
                    0);
            // Classify results 1 and 3 both give what 3; result 2 gives what 2 carrying the
            // response's message; 0 and any other value give what 2 with an empty hint.
            switch (HttpRequester.classify(res)) {
                case 1:
                    msgWhat = 3;
                    msgHint = "";
                    break;
                case 2:
                    msgWhat = 2;
                    msgHint = res.getMessage();
                    break;
                case 3:
                    msgWhat = 3;
                    msgHint = "";
                    break;
                case 0:
                    msgWhat = 2;
                    msgHint = "";
                    break;
                default:
                    msgWhat = 2;
                    msgHint = "";
                    break;
            }
        } else {
            msgWhat = 2;
            msgHint = "";
        }
        // Exactly one message is sent per run, whichever branch was taken.
        activity.uiHandler.obtainMessage(msgWhat, msgHint).sendToTarget();

    }
}
