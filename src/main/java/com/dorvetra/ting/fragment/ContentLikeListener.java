/*
 * Keeps the content fragment's recommend button in step with recommend and cancel events. Events
 * are ignored when no track is current, or when their type differs from the current track's type
 * unless that type is -1. The button then changes only if id equals the current track's id.
 */
package com.dorvetra.ting.fragment;

import com.dorvetra.audio.album.AudioItem;
import com.dorvetra.park.receiver.RecommendListener;
import com.dorvetra.ting.play.PlayerManager;

class ContentLikeListener implements RecommendListener {
    final TingPlayContentFragment contentFragment;
    ContentLikeListener(TingPlayContentFragment contentFragment) {
        this.contentFragment = contentFragment;
    }
    @Override
    public void onRecommend(String id, int type) {
        AudioItem currentAudio = PlayerManager.getInstance(contentFragment.getActivity()).getCurrentItem();
        if(currentAudio == null || ((currentAudio.getType() != type) && (type != -1))) return;
        // For example, id "a" with type -1 selects the button when the current track is "a",
        // whatever that track's type is.
        if(id != null && id.equals(currentAudio.getId())) {
            contentFragment.recommendView.setSelected(true);
        }
    }
    @Override
    public void onCancelRecommend(String id, int type) {
        AudioItem currentAudio = PlayerManager.getInstance(contentFragment.getActivity()).getCurrentItem();
        if(currentAudio == null || ((currentAudio.getType() != type) && (type != -1))) return;
        if(id != null && id.equals(currentAudio.getId())) {
            contentFragment.recommendView.setSelected(false);
        }
    }
}
