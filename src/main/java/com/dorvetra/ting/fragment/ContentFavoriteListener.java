/*
 * Keeps the content fragment's collect button in step with favourite changes. An event updates the
 * button only when it names the current track's id and either matches that track's type or carries
 * type -1, which matches every type.
 */
package com.dorvetra.ting.fragment;

import com.dorvetra.audio.album.AudioItem;
import com.dorvetra.park.receiver.CollectListener;
import com.dorvetra.ting.play.PlayerManager;

class ContentFavoriteListener implements CollectListener {
    final TingPlayContentFragment contentFragment;
    ContentFavoriteListener(TingPlayContentFragment contentFragment) {
        this.contentFragment = contentFragment;
    }
    @Override
    public void onCollect(String id, int type) {
        AudioItem currentAudio = PlayerManager.getInstance(contentFragment.getActivity()).getCurrentItem();
        if(currentAudio == null || ((currentAudio.getType() != type) && (type != -1))) return;
        // A null id never selects or clears the button.
        if(id != null && id.equals(currentAudio.getId())) {
            contentFragment.collectView.setSelected(true);
        }
    }
    @Override
    public void onCancelCollect(String id, int type) {
        AudioItem currentAudio = PlayerManager.getInstance(contentFragment.getActivity()).getCurrentItem();
        if(currentAudio == null || ((currentAudio.getType() != type) && (type != -1))) return;
        if(id != null && id.equals(currentAudio.getId())) {
            contentFragment.collectView.setSelected(false);
        }
    }
}
