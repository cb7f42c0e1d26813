/*
 * Routes the title bar's back action to MyVideoActivity.closeActivity, which finishes the screen;
 * the option and search actions do nothing.
 */
package com.dorvetra.cinema.activity;

import com.dorvetra.park.ui.TitleBarListener;

class MyVideoBackListener implements TitleBarListener {
    final MyVideoActivity activity;

    MyVideoBackListener(MyVideoActivity cinemaActivity) {
        activity = cinemaActivity;
    }

    @Override
    public void onBack() {
        activity.closeActivity();
    }

    @Override
    public void onOption() {
    }

    @Override
    public void onSearch() {
    }
}
