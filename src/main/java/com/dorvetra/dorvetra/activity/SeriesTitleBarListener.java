/*
 * Wires the series screen's title bar: search opens the search screen, the option button does
 * nothing, and back closes the activity.
 */
package com.dorvetra.dorvetra.activity;

import com.dorvetra.park.activity.SearchAct;
import com.dorvetra.park.ui.TitleBarListener;

class SeriesTitleBarListener implements TitleBarListener {
    final DorveTraSeriesActivity activity;

    SeriesTitleBarListener(DorveTraSeriesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSearch() {
        SearchAct.launch(this.activity, 48, (String)null, false);
    }

    @Override
    public void onOption() {
    }

    @Override
    public void onBack() {
        this.activity.finish();
    }
}
