/*
 * Applies a map of filter values to the main screen's filter list, then resets the series list and
 * reselects the default tab.
 */
package com.dorvetra.dorvetra.activity;

import java.util.HashMap;
import java.util.Set;

import cn.a.a.util.EmojiUtils;
import com.dorvetra.park.widget.ParamHandler;

class DataLoadCallback implements ParamHandler {
    final DorveTraMainActivity activity;

    DataLoadCallback(DorveTraMainActivity dorveTraMainActivity) {
        this.activity = dorveTraMainActivity;
    }

    @Override
    public void handle(HashMap hashMap) {
        HashMap hashMap2 = new HashMap();
        // Each value is cast to String and passed through EmojiUtils.convert with 0 into a new
        // map, so the caller's map is left as given.
        for (String str : (Set<String>) hashMap.keySet()) {
            hashMap2.put(str, EmojiUtils.convert((String) hashMap.get(str), 0));
        }
        this.activity.bookList.update(hashMap2, 0);
        // The series list is emptied and re-bound only when the data view already has data, so the
        // next load starts from an empty list.
        if (this.activity.dataView.hasData()) {
            this.activity.seriesBooks.clear();
            this.activity.seriesAdapter.setItems(this.activity.seriesBooks);
        }
        this.activity.titleBar.setSelected(this.activity.getDefaultTab());
    }
}
