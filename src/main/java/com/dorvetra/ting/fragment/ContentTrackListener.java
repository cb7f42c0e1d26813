/*
 * On a track change, resets the fragment's lyricListener and then posts MSG_REFRESH_INFO to
 * coverLoader for a full refresh of the content fragment's track info.
 */
package com.dorvetra.ting.fragment;

import android.os.Message;

import com.dorvetra.ting.receiver.TingRetrieverListener;

class ContentTrackListener implements TingRetrieverListener {
    final TingPlayContentFragment contentFragment;
    ContentTrackListener(TingPlayContentFragment contentFragment) {
        this.contentFragment = contentFragment;
    }
    @Override
    public void onCdItemChanged() {
        contentFragment.lyricListener.reset();
        Message.obtain(contentFragment.coverLoader, ContentMessageHandler.MSG_REFRESH_INFO).sendToTarget();
    }
}
