/*
 * Routes the main title bar's actions to the activity.
 */
package com.dorvetra.dorvetra.activity;

import com.dorvetra.park.activity.SearchAct;
import com.dorvetra.park.widget.MainTitleListener;

/**
 * Search-bar callbacks for the main screen. onBackClicked navigates back instead of reloading.
 */
class MainSearchCallback implements MainTitleListener {
    final DorveTraMainActivity activity;

    MainSearchCallback(DorveTraMainActivity dorveTraMainActivity) {
        this.activity = dorveTraMainActivity;
    }

    @Override
    public void onSearchClicked() {
        // Search opens SearchAct with -1, null and false as its launch arguments.
        SearchAct.launch(this.activity, -1, null, false);
    }

    @Override
    public void onTabSelected(int groupIndex, int itemIndex) {
        // Both the group and item index go through to the activity's static refresh call
        // unchanged.
        DorveTraMainActivity.callRefreshContent(this.activity, groupIndex, itemIndex);
    }

    @Override
    public void onBackClicked() {
        this.activity.goBack();
    }
}
