/*
 * Fetches hot keywords off the UI thread and posts the response to the view's handler.
 */
package com.dorvetra.park.ui;

import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.HttpRequester;
import com.dorvetra.park.remote.LikesApi;

class HotWordsLoader
        implements Runnable
{
    final HotWordsView outer;

    HotWordsLoader(HotWordsView hotWordsView)
    {
        this.outer = hotWordsView;
    }

    public void run()
    {
        ApiResponse ret = LikesApi.getInstance().getHotKeys();

        // map the request status to the handler's message type
        int status = HttpRequester.classify(ret);
        // Starts at 4 so any status not listed also reports a network failure; statuses 1 and 3
        // both count as success.
        int msgType = 4;
        switch (status)
        {
        case 2:
            msgType = 3;
            break;
        case 1:
        case 3:
            msgType = 2;
            break;
        case 0:
            msgType = 4;
        }

        this.outer.handler.obtainMessage(msgType, ret).sendToTarget();
    }
}
