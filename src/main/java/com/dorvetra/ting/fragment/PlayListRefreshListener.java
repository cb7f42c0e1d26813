/*
 * On a track change, notifies the play list's adapter so that rows redraw and the current-track
 * highlight moves.
 */
package com.dorvetra.ting.fragment;

import android.widget.BaseAdapter;

import com.dorvetra.ting.receiver.TingRetrieverListener;

class PlayListRefreshListener implements TingRetrieverListener {
    final TingPlayListFragment playListFragment;
    PlayListRefreshListener(TingPlayListFragment playListFragment) {
        this.playListFragment = playListFragment;
    }

    @Override
    public void onCdItemChanged() {
        ((BaseAdapter) playListFragment.listView.getAdapter()).notifyDataSetChanged();
    }
}
