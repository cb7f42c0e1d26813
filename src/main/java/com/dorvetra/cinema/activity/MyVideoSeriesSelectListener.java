/*
 * Handles a tag index picked on MyVideoActivity's tag line: finds the matching seriesGroups key,
 * loads that group with the key's priority and name into the grid adapter, and scrolls the list to
 * the top.
 */
package com.dorvetra.cinema.activity;

import com.dorvetra.park.rule.Config;
import com.dorvetra.park.widget.OnIndexSelectedListener;

import java.util.ArrayList;
import java.util.Iterator;

class MyVideoSeriesSelectListener implements OnIndexSelectedListener {
    final MyVideoActivity activity;

    MyVideoSeriesSelectListener(MyVideoActivity cinemaActivity) {
        activity = cinemaActivity;
    }

    @Override
    public void onIndexSelected(int frequently) {
        // Out-of-range indexes, including any index while the map is still empty, are ignored.
        if (frequently < 0 || frequently >= activity.seriesGroups.size()) {
            return;
        }
        Object data = null;
        Iterator iterator = activity.seriesGroups.keySet().iterator();
        // Walks the key iterator index+1 times in insertion order; for index 2 it skips two keys
        // and takes the third.
        for (int i = 0; i <= frequently; i++) {
            if (i == frequently) {
                data = iterator.next();
                break;
            } else {
                iterator.next();
            }
        }
        activity.videoAdapter.setItems((ArrayList) activity.seriesGroups.get(data),
                ((Config) data).getPriority(), ((Config) data).getName(),
                activity.tagSelector.getSelectedTag());
        activity.videoList.setSelection(0);
    }
}
