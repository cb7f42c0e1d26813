/*
 * CloseCallback given to the activity's CinemaGridAdapter; its onLoadMore opens
 * XingVideoMainActivity from the MyVideoActivity it holds.
 */
package com.dorvetra.cinema.activity;

import com.dorvetra.park.widget.CloseCallback;

class MyVideoHomeListener implements CloseCallback {
    final MyVideoActivity activity;

    MyVideoHomeListener(MyVideoActivity cinemaActivity) {
        activity = cinemaActivity;
    }

    @Override
    public void onLoadMore() {
        XingVideoMainActivity.start(activity);
    }
}
