/*
 * Handler that shows lyric loading states in the content fragment's prompt area. Most codes make
 * the prompt visible with a fixed text, tagged "right" for progress or empty states and "error"
 * for failed ones. MSG_LOAD_ERROR shows a toast instead. MSG_LOAD_SUCCESS hides the prompt and
 * passes the lyric list to the fragment's lyricListener. Messages are dropped once the weakly held
 * fragment is gone or detached.
 */
package com.dorvetra.ting.fragment;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class LyricMessageHandler extends Handler {
    public static final int MSG_LOAD_ERROR = 0;
    public static final int MSG_LOAD_START = 1;
    public static final int MSG_LOAD_SUCCESS = 2;
    public static final int MSG_LOAD_FAILED = 3;
    public static final int MSG_LOAD_MISSING = 4;
    public static final int MSG_NET_START = 5;
    public static final int MSG_NET_FAILED = 6;
    public static final int MSG_CACHE_MISSING = 7;
    public static final int MSG_CACHE_BROKEN = 8;
    public static final int MSG_LOADING = 9;
    /**
     * Weak, so a pending message does not keep a destroyed fragment alive.
     */
    WeakReference fragmentRef = null;
    LyricMessageHandler(TingPlayContentFragment fragment) {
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
            case MSG_LOADING:
                fragment.lyricPromptLayout.setVisibility(View.VISIBLE);
                // The tag records the prompt state. The "error" states below carry a
                // tap-the-screen-to-reload hint in their text, and the "right" states do not.
                fragment.lyricPromptLayout.setTag("right");
                fragment.lyricPromptView.setText("加载中···");
                break;
            case MSG_NET_START:
                fragment.lyricPromptLayout.setVisibility(View.VISIBLE);
                fragment.lyricPromptLayout.setTag("right");
                fragment.lyricPromptView.setText("网络歌词加载中···");
                break;
            case MSG_CACHE_MISSING:
                fragment.lyricPromptLayout.setVisibility(View.VISIBLE);
                fragment.lyricPromptLayout.setTag("error");
                fragment.lyricPromptView.setText("无法加载歌词文件，轻触屏幕重新加载！");
                break;
            case MSG_CACHE_BROKEN:
                fragment.lyricPromptLayout.setVisibility(View.VISIBLE);
                fragment.lyricPromptLayout.setTag("error");
                fragment.lyricPromptView.setText("歌词文件读取失败，轻触屏幕重新加载！");
                break;
            case MSG_NET_FAILED:
                fragment.lyricPromptLayout.setVisibility(View.VISIBLE);
                fragment.lyricPromptLayout.setTag("error");
                fragment.lyricPromptView.setText("网络歌词加载失败，轻触屏幕重试！");
                break;
            case MSG_LOAD_FAILED:
                fragment.lyricPromptLayout.setVisibility(View.VISIBLE);
                fragment.lyricPromptLayout.setTag("error");
                // msg.obj is the error text from the loader; a null obj is joined in as the word
                // null.
                fragment.lyricPromptView.setText("歌词解析失败("+msg.obj+")，轻触屏幕重试！");
                break;
            case MSG_LOAD_ERROR:
                // Only a String obj is shown; any other payload, including null, is ignored.
                if(msg.obj != null && msg.obj instanceof String) {
                    Toast.makeText(activity, (String)msg.obj, Toast.LENGTH_SHORT).show();
                }
                break;
            case MSG_LOAD_MISSING:
                fragment.lyricPromptLayout.setVisibility(View.VISIBLE);
                fragment.lyricPromptLayout.setTag("right");
                fragment.lyricPromptView.setText("暂时没有歌词");
                break;
            case MSG_LOAD_START:
                fragment.lyricPromptLayout.setVisibility(View.VISIBLE);
                fragment.lyricPromptLayout.setTag("right");
                fragment.lyricPromptView.setText("歌词解析中···");
                break;
            case MSG_LOAD_SUCCESS:
                // GONE hides the prompt and frees its layout space; the text and tag are reset
                // before the lyrics are handed over.
                fragment.lyricPromptLayout.setVisibility(View.GONE);
                fragment.lyricPromptLayout.setTag("right");
                fragment.lyricPromptView.setText("");
                // obj must be the ArrayList sent by LyricEventListener.onLoadSuccess; any other
                // type fails this cast.
                fragment.lyricListener.setLyrics((ArrayList)msg.obj);
                break;
        }
    }
}
