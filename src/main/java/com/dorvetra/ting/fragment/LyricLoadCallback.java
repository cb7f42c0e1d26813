/*
 * Error callback bound to one track. The message is sent to uiHandler with what 0, which
 * LyricMessageHandler shows as a toast, but only while that track is still the current one.
 */
package com.dorvetra.ting.fragment;

import com.dorvetra.audio.album.AudioItem;
import com.dorvetra.park.cache.MessageCallback;
import com.dorvetra.ting.play.PlayerManager;

class LyricLoadCallback implements MessageCallback {
    final TingPlayContentFragment contentFragment;
    private final AudioItem track;
    LyricLoadCallback(TingPlayContentFragment contentFragment, AudioItem track) {
        this.contentFragment = contentFragment;
        this.track = track;
    }
    @Override
    public void onError(String errorMessage) {
        // A null current track or id throws here; the exception is caught and printed, and nothing
        // is shown.
        try {
            AudioItem currentTrack = PlayerManager.getInstance(contentFragment.getActivity()).getCurrentItem();
            if(track.getId().equals(currentTrack.getId())){
                contentFragment.uiHandler.obtainMessage(0, errorMessage).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
