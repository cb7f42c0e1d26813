/*
 * Handler for the bottom player bar that shows toasts and, on MSG_REFRESH_INFO, redraws the total
 * time, seek bar range, activity title and current position. It reads these from the current track
 * and from the service's MediaPlayer. The fragment is held only weakly, and each message is
 * dropped once the fragment has been collected or is detached from its activity.
 */
package com.dorvetra.ting.fragment;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.dorvetra.audio.album.AudioItem;
import com.dorvetra.util.TimeFormat;
import com.dorvetra.ting.activity.TingPlayAct;
import com.dorvetra.ting.play.MusicService;
import com.dorvetra.ting.play.PlayerManager;

import java.lang.ref.WeakReference;

class BottomMessageHandler extends Handler {
    public static final int MSG_REFRESH_INFO = 1;
    public static final int MSG_TOAST = 0;
    /**
     * Weak, so queued messages do not keep a destroyed fragment alive.
     */
    WeakReference fragmentRef = null;
    BottomMessageHandler(TingPlayBottomFragment fragment) {
        fragmentRef = new WeakReference(fragment);
    }
    @SuppressLint("ShowToast")
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        TingPlayBottomFragment fragment = (TingPlayBottomFragment)fragmentRef.get();
        if(fragment == null) return;
        FragmentActivity activity = fragment.getActivity();
        if(activity == null) return;
        switch(msg.what) {
            case MSG_TOAST:
                // With no obj, arg2 is read as a string resource id; arg1 is passed through as the
                // Toast duration.
                if(msg.obj == null) {
                    Toast.makeText(activity, fragment.getResources().getString(msg.arg2), msg.arg1).show();
                } else {
                    Toast.makeText(activity, (String)msg.obj, msg.arg1).show();
                }
                break;
            case MSG_REFRESH_INFO:
                AudioItem audio = PlayerManager.getInstance(activity).getCurrentItem();
                if(audio != null) {
                    fragment.totalTimeView.setText(TimeFormat.formatTime(audio.getDuration(), false, true, true));
                    fragment.seekBar.setMax((int)audio.getDuration());
                    ((TingPlayAct)fragment.getActivity()).updateTitle(audio.getName(), false, true);
                }
                // Position stays 0 unless the player exists and is playing, so a paused track
                // shows 0 here; any exception from the player is ignored and also leaves 0.
                int duration = 0;
                try {
                    if(MusicService.instance != null) {
                        MediaPlayer player = MusicService.instance.getMediaPlayer();
                        if(player != null && player.isPlaying()) {
                            duration = player.getCurrentPosition();
                        }
                    }
                } catch (Exception e) {}
                fragment.progressTimeView.setText(TimeFormat.formatTime(duration, false, true, true));
                fragment.seekBar.setProgress(duration);
                break;
        }
    }
}
