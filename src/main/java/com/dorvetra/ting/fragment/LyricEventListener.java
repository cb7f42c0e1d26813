/*
 * Turns lyric loading events into messages for the content fragment's uiHandler, which either
 * shows the matching prompt or hands over the parsed lyrics. As in the other content listeners,
 * each event is dropped unless its key is non-empty and equal to the current track's id. This way
 * a late result for a previous track cannot overwrite the current track's lyrics or prompt.
 */
package com.dorvetra.ting.fragment;

import android.os.Message;

import com.dorvetra.audio.album.AudioItem;
import com.dorvetra.ting.lyric.LyricLoadListener;
import com.dorvetra.ting.play.PlayerManager;

import java.util.ArrayList;

class LyricEventListener implements LyricLoadListener {

    final TingPlayContentFragment contentFragment;
    LyricEventListener(TingPlayContentFragment contentFragment) {
        this.contentFragment = contentFragment;
    }
    @Override
    public void onLoadStart(Object key) {
        AudioItem currentAudio = PlayerManager.getInstance(contentFragment.getActivity()).getCurrentItem();
        if(key == null || "".equals(key) || currentAudio == null || currentAudio != null && !key.equals(currentAudio.getId())) return;
        contentFragment.uiHandler.sendEmptyMessage(LyricMessageHandler.MSG_LOAD_START);
    }

    @Override
    public void onLoadError(Object key, String errorMsg) {
        // Deletion by key happens before the current-track check, so it also runs for keys of
        // other tracks.
        contentFragment.deleteCachedCover((String)key);
        AudioItem currentAudio = PlayerManager.getInstance(contentFragment.getActivity()).getCurrentItem();
        if(key == null || "".equals(key) || currentAudio == null || currentAudio != null && !key.equals(currentAudio.getId())) return;
        // errorMsg travels in obj and is shown inside the parse-failure prompt text.
        Message.obtain(contentFragment.uiHandler, LyricMessageHandler.MSG_LOAD_FAILED, errorMsg).sendToTarget();
    }

    @Override
    public void onLoadSuccess(Object key, ArrayList lyric) {
        AudioItem currentAudio = PlayerManager.getInstance(contentFragment.getActivity()).getCurrentItem();
        if(key == null || "".equals(key) || currentAudio == null || currentAudio != null && !key.equals(currentAudio.getId())) return;
        // The list travels in obj; LyricMessageHandler hides the prompt and passes the list to the
        // fragment's lyricListener.
        Message.obtain(contentFragment.uiHandler, LyricMessageHandler.MSG_LOAD_SUCCESS, lyric).sendToTarget();
    }

    @Override
    public void onLoadMissing(Object key) {
        AudioItem currentAudio = PlayerManager.getInstance(contentFragment.getActivity()).getCurrentItem();
        if(key == null || "".equals(key) || currentAudio == null || currentAudio != null && !key.equals(currentAudio.getId())) return;
        contentFragment.uiHandler.sendEmptyMessage(LyricMessageHandler.MSG_LOAD_MISSING);
    }

    @Override
    public void onLoadCached(Object key) {
        AudioItem currentAudio = PlayerManager.getInstance(contentFragment.getActivity()).getCurrentItem();
        if(key == null || "".equals(key) || currentAudio == null || currentAudio != null && !key.equals(currentAudio.getId())) return;
        // A cached-load event is shown with the cache-missing error prompt.
        contentFragment.uiHandler.sendEmptyMessage(LyricMessageHandler.MSG_CACHE_MISSING);
    }

}
