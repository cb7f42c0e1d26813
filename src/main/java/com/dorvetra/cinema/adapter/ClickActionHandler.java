/*
 * Click filter for CinemaPlayerAdapter's item views: it plays the tapped item with
 * ResourceTypeHelper.playVideo, using the activity, category id and tag fixed at construction.
 */
package com.dorvetra.cinema.adapter;

import android.app.Activity;

import com.dorvetra.cinema.item.CinemaClickFilter;
import com.dorvetra.cinema.model.CinemaVideoItem;
import com.dorvetra.util.ResourceTypeHelper;

class ClickActionHandler implements CinemaClickFilter {
    final CinemaPlayerAdapter adapter;
    private final Activity activity;
    private final int categoryId;
    private final String tagName;

    ClickActionHandler(CinemaPlayerAdapter mainAdapter, Activity activity,
            int sourceCategory, String sourceFlag) {
        adapter = mainAdapter;
        this.activity = activity;
        categoryId = sourceCategory;
        tagName = sourceFlag;
    }

    @Override
    public boolean interceptClick(CinemaVideoItem model) {
        ResourceTypeHelper.playVideo(activity, model, categoryId, tagName);
        // Returns true for every model after starting playback.
        return true;
    }
}
