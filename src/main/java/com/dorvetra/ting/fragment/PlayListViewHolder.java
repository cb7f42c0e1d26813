/*
 * Holds one play list row's icon and name views so recycled rows skip lookups.
 */
package com.dorvetra.ting.fragment;

import android.view.View;
import android.widget.TextView;

class PlayListViewHolder {
    View playingIcon;
    TextView nameView;
    final PlayListAdapter adapter;
    PlayListViewHolder(PlayListAdapter adapter) {
        this.adapter = adapter;
    }
}
