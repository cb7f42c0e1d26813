/*
 * Forwards a track-change event to the bottom fragment's cycleHelper handler as MSG_REFRESH_INFO,
 * so BottomMessageHandler redraws time, seek bar and title.
 */
package com.dorvetra.ting.fragment;

import android.os.Message;

import com.dorvetra.ting.receiver.TingRetrieverListener;

class BottomInfoListener implements TingRetrieverListener {
    final TingPlayBottomFragment bottomFragment;
    BottomInfoListener(TingPlayBottomFragment bottomFragment) {
        this.bottomFragment = bottomFragment;
    }
    @Override
    public void onCdItemChanged() {
        Message.obtain(bottomFragment.cycleHelper, BottomMessageHandler.MSG_REFRESH_INFO).sendToTarget();
    }
}
