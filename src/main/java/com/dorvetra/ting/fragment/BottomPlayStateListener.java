/*
 * Maps playback state events onto the bottom bar. The play control's selected state mirrors
 * whether audio is playing, and the progress handler is told to start, stop or reset its
 * once-a-second position polling. Preparing and completion events change nothing.
 */
package com.dorvetra.ting.fragment;

import com.dorvetra.ting.receiver.PlayStateListener;

class BottomPlayStateListener implements PlayStateListener {
    final TingPlayBottomFragment bottomFragment;
    BottomPlayStateListener(TingPlayBottomFragment bottomFragment) {
        this.bottomFragment = bottomFragment;
    }
    @Override
    public void onPreparing() {}
    @Override
    public void onPaused() {
        bottomFragment.playControlView.setSelected(false);
        bottomFragment.progressHandler.sendEmptyMessage(BottomProgressHandler.MSG_STOP_PROGRESS);
    }
    @Override
    public void onCompletion() {}
    @Override
    public void onPlaying() {
        bottomFragment.playControlView.setSelected(true);
        bottomFragment.progressHandler.sendEmptyMessage(BottomProgressHandler.MSG_START_PROGRESS);
    }
    @Override
    public void onStopped() {
        bottomFragment.playControlView.setSelected(false);
        bottomFragment.progressHandler.sendEmptyMessage(BottomProgressHandler.MSG_STOP_PROGRESS);
    }
    @Override
    public void onRetrieving() {
        bottomFragment.playControlView.setSelected(false);
        // Retrieving a new track stops polling and zeroes the shown position, while pause and stop
        // keep the last position on screen.
        bottomFragment.progressHandler.sendEmptyMessage(BottomProgressHandler.MSG_START_RESET);
    }
}
