/*
 * Drives the bottom bar's progress display as a self-repeating message loop. MSG_START_PROGRESS
 * puts the track length into the total-time label and the seek bar maximum, sets progressRunning
 * and posts the first tick. Each MSG_RUNNING_PROGRESS tick copies the player position into the
 * label and seek bar, then re-posts itself after 1000 ms while progressRunning holds.
 * MSG_STOP_PROGRESS and MSG_START_RESET clear the flag and drop pending ticks, and MSG_START_RESET
 * also zeroes the display.
 */
package com.dorvetra.ting.fragment;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import com.dorvetra.util.TimeFormat;
import com.dorvetra.ting.play.MusicService;

import java.lang.ref.WeakReference;

class BottomProgressHandler extends Handler {
    public static final int MSG_START_PROGRESS = 0;
    public static final int MSG_STOP_PROGRESS = 1;
    public static final int MSG_RUNNING_PROGRESS = 2;
    public static final int MSG_START_RESET = 3;
    /**
     * If this is cleared or the fragment has no activity, a message returns before any re-post,
     * which ends the tick loop.
     */
    private WeakReference fragmentRef;
    /**
     * Gates the re-posting of ticks; it is private and is only touched inside handleMessage.
     */
    private boolean progressRunning = false;
    final TingPlayBottomFragment bottomFragment;
    public BottomProgressHandler(TingPlayBottomFragment bottomFragment, TingPlayBottomFragment fragment) {
        this.bottomFragment = bottomFragment;
        fragmentRef = new WeakReference(fragment);
    }
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        TingPlayBottomFragment fragment = (TingPlayBottomFragment)fragmentRef.get();
        if(fragment == null || fragment.getActivity() == null) return;
        switch(msg.what) {
            case MSG_START_PROGRESS:
                try {
                    if(MusicService.instance != null) {
                        MediaPlayer player = MusicService.instance.getMediaPlayer();
                        if(player != null && player.isPlaying()) {
                            int total = player.getDuration();
                            fragment.totalTimeView.setText(TimeFormat.formatTime(total, false, true, true));
                            fragment.seekBar.setMax(total);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                progressRunning = true;
                // The first tick is posted even when the player is not playing; ticks then skip
                // the update until it is.
                sendEmptyMessage(MSG_RUNNING_PROGRESS);
                break;
            case MSG_STOP_PROGRESS:
                progressRunning = false;
                // Removing queued ticks as well as clearing the flag keeps a tick that is already
                // queued from updating the display once more.
                removeMessages(MSG_RUNNING_PROGRESS);
                break;
            case MSG_RUNNING_PROGRESS:
                try {
                    if(MusicService.instance != null) {
                        MediaPlayer player = MusicService.instance.getMediaPlayer();
                        if(player != null && player.isPlaying()) {
                            int progress = player.getCurrentPosition();
                            fragment.progressTimeView.setText(TimeFormat.formatTime(progress, false, true, true));
                            fragment.seekBar.setProgress(progress);
                        }
                    }
                } catch (Exception e) {}
                // re-post once a second until progress updates are stopped
                if(progressRunning) {
                    this.sendEmptyMessageDelayed(MSG_RUNNING_PROGRESS, 1000);
                }
                break;
            case MSG_START_RESET:
                progressRunning = false;
                removeMessages(MSG_RUNNING_PROGRESS);
                fragment.progressTimeView.setText(TimeFormat.formatTime(0, false, true, true));
                fragment.seekBar.setProgress(0);
                break;
        }
    }
}
