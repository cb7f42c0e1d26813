/*
 * Handler for the content fragment that applies track info to the UI. It shows toasts, refreshes
 * only the collect state, or does a full refresh of the title, album label, collect, download and
 * recommend states and the cover. The collect tasks and track listeners send these codes to the
 * fragment's coverLoader. The fragment is held weakly, and messages are dropped once it has been
 * collected or detached from its activity.
 */
package com.dorvetra.ting.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.dorvetra.audio.album.AudioItem;
import com.dorvetra.util.AppManager;
import com.dorvetra.park.cache.FavoriteManager;
import com.dorvetra.park.cache.RecommendManager;
import com.dorvetra.ting.activity.TingPlayAct;
import com.dorvetra.ting.play.PlayerManager;

import java.lang.ref.WeakReference;

class ContentMessageHandler extends Handler {
    public static final int MSG_REFRESH_INFO = 1;
    public static final int MSG_REFRESH_ID = 4;
    public static final int MSG_TOAST = 0;
    WeakReference fragmentRef = null;
    ContentMessageHandler(TingPlayContentFragment fragment) {
        fragmentRef = new WeakReference(fragment);
    }
    @SuppressLint("ShowToast")
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        TingPlayContentFragment fragment = (TingPlayContentFragment)fragmentRef.get();
        if(fragment == null) return;
        FragmentActivity activity = fragment.getActivity();
        if(activity == null) return;
        switch(msg.what) {
            // Sent when the audio favourite ids change; updates only the collect button and leaves
            // the rest of the screen as it is.
            case MSG_REFRESH_ID:
                AudioItem audio = PlayerManager.getInstance(activity).getCurrentItem();
                // Skips the refresh when no track is current.
                if(audio != null) {
                    fragment.collectView.setSelected(FavoriteManager.isCollected(audio.getId()));
                }
                break;
            case MSG_TOAST:
                String toastString;
                // A null obj means arg2 holds a string resource id; arg1 is the Toast duration, so
                // senders passing 0 get the short duration.
                if(msg.obj == null) {
                    toastString = fragment.getResources().getString(msg.arg2);
                } else {
                    toastString = (String)msg.obj;
                }
                Toast.makeText(activity, toastString, msg.arg1).show();
                break;
            case MSG_REFRESH_INFO:
                AudioItem currentTrack = PlayerManager.getInstance(activity).getCurrentItem();
                if(currentTrack != null) {
                    ((TingPlayAct)activity).updateTitle(currentTrack.getName(), true, true);
                    String currentAlbumName = currentTrack.getAlbumName();
                    // A null or empty album name on the track falls back to the name of the album
                    // PlayerManager is playing.
                    if(currentAlbumName == null || "".equals(currentAlbumName)) {
                        currentAlbumName = PlayerManager.getInstance(activity).getAlbum().getName();
                    }
                    fragment.albumView.setText("专辑："+currentAlbumName);
                    fragment.collectView.setSelected(FavoriteManager.isCollected(currentTrack.getId()));
                    // Download stays enabled only while the storage helper reports the track,
                    // keyed by id and type, as not yet downloaded.
                    fragment.downloadView.setEnabled(!AppManager.getInstanceFor((Context) activity).getStorageHelper().isAudioDownloaded(currentTrack.getId(), currentTrack.getType()));
                    fragment.recommendView.setSelected(RecommendManager.isRecommended(currentTrack.getId()));
                    fragment.showCover(currentTrack);
                }
                break;
        }
    }
}
