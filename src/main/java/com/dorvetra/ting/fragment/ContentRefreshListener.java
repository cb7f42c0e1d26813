/*
 * Reacts only to changes in the audio favourite ids, posting MSG_REFRESH_ID to coverLoader so that
 * only the collect button refreshes; album favourite changes are ignored.
 */
package com.dorvetra.ting.fragment;

import android.os.Message;

import com.dorvetra.ting.receiver.TingOptionListener;

class ContentRefreshListener implements TingOptionListener {
    final TingPlayContentFragment contentFragment;
    ContentRefreshListener(TingPlayContentFragment contentFragment) {
        this.contentFragment = contentFragment;
    }
    @Override
    public void onAudioCollectIdsUpdate() {
        Message.obtain(contentFragment.coverLoader, ContentMessageHandler.MSG_REFRESH_ID).sendToTarget();
    }
    @Override
    public void onAlbumCollectIdsUpdate() {}
}
