/*
 * Ties the lyric view to playback state. Playing starts it against the service's MediaPlayer,
 * pause and retrieving pause it, stop stops it, and preparing and completion do nothing.
 */
package com.dorvetra.ting.fragment;

import com.dorvetra.ting.play.MusicService;
import com.dorvetra.ting.receiver.PlayStateListener;

class ContentPlayStateListener implements PlayStateListener {
    final TingPlayContentFragment contentFragment;
    ContentPlayStateListener(TingPlayContentFragment contentFragment) {
        this.contentFragment = contentFragment;
    }
    @Override
    public void onPreparing() {}
    @Override
    public void onPaused() {
        contentFragment.lyricView.pause();
    }
    @Override
    public void onCompletion() {}
    @Override
    public void onPlaying() {
        // Nothing starts if the service has no instance yet.
        if(MusicService.instance != null) {
            contentFragment.lyricView.start(MusicService.instance.getMediaPlayer());
        }
    }
    @Override
    public void onStopped() {
        contentFragment.lyricView.stop();
    }
    @Override
    public void onRetrieving() {
        contentFragment.lyricView.pause();
    }
}
