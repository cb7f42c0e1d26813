/*
 * Turns LoadTask loading events into lyric prompt messages for the content fragment's uiHandler.
 * Each event is ignored unless its key is non-empty and equal to the id of the track PlayerManager
 * currently holds. This means results arriving for a track that is no longer current do not change
 * the prompt. Payload reads are handed straight to the fragment's lyricSource.
 */
package com.dorvetra.ting.fragment;

import com.dorvetra.audio.album.AudioItem;
import com.dorvetra.util.LoadListener;
import com.dorvetra.util.LoadTask;
import com.dorvetra.ting.play.PlayerManager;

class ContentEventListener implements LoadListener {

    final TingPlayContentFragment contentFragment;
    ContentEventListener(TingPlayContentFragment contentFragment) {
        this.contentFragment = contentFragment;
    }
    @Override
    public void onPayloadRead(LoadTask task) {
        // Runs for every task, with no check against the current track.
        contentFragment.lyricSource.read(task);
    }
    @Override
    public void onLoaded(Object key) {
        AudioItem currentAudio = PlayerManager.getInstance(contentFragment.getActivity()).getCurrentItem();
        // Returns unless key is non-null, non-empty and equal to the current track's id. For
        // example, key "7" with current id "7" passes, while key "7" with current id "8", or with
        // no current track, returns.
        if(key == null || "".equals(key) || currentAudio == null || currentAudio != null && !key.equals(currentAudio.getId())) return;
        contentFragment.uiHandler.sendEmptyMessage(LyricMessageHandler.MSG_NET_START);
    }

    @Override
    public void onProgress(Object key) {
        AudioItem currentAudio = PlayerManager.getInstance(contentFragment.getActivity()).getCurrentItem();
        if(key == null || "".equals(key) || currentAudio == null || currentAudio != null && !key.equals(currentAudio.getId())) return;
        contentFragment.uiHandler.sendEmptyMessage(LyricMessageHandler.MSG_LOAD_MISSING);
    }
    @Override
    public void onComplete(Object key) {
        AudioItem currentAudio = PlayerManager.getInstance(contentFragment.getActivity()).getCurrentItem();
        if(key == null || "".equals(key) || currentAudio == null || currentAudio != null && !key.equals(currentAudio.getId())) return;
        contentFragment.uiHandler.sendEmptyMessage(LyricMessageHandler.MSG_NET_FAILED);
    }
    @Override
    public void onFailed(Object key) {
        // The cached cover for this key is deleted before the key check, so this also happens for
        // keys of tracks that are not current.
        contentFragment.deleteCachedCover((String)key);
        AudioItem currentAudio = PlayerManager.getInstance(contentFragment.getActivity()).getCurrentItem();
        if(key == null || "".equals(key) || currentAudio == null || currentAudio != null && !key.equals(currentAudio.getId())) return;
        contentFragment.uiHandler.sendEmptyMessage(LyricMessageHandler.MSG_CACHE_MISSING);
    }
    @Override
    public void onCancelled(Object key) {
        AudioItem currentAudio = PlayerManager.getInstance(contentFragment.getActivity()).getCurrentItem();
        if(key == null || "".equals(key) || currentAudio == null || currentAudio != null && !key.equals(currentAudio.getId())) return;
        contentFragment.uiHandler.sendEmptyMessage(LyricMessageHandler.MSG_CACHE_BROKEN);
    }

}
