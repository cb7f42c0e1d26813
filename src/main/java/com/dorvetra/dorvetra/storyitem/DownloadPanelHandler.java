/*
 * Message handler for a TellStoryDetailView that holds the view only through a weak reference, so
 * queued messages do not keep it reachable through this handler. Message 1 calls
 * refreshActionButtons; other codes, and messages that arrive after the view is collected, are
 * ignored.
 */
package com.dorvetra.dorvetra.storyitem;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class DownloadPanelHandler extends Handler{
    private WeakReference ownerRef;
    public DownloadPanelHandler(TellStoryDetailView owner) {
        ownerRef = new WeakReference(owner);
    }
    
    @Override
    public void handleMessage(Message msg) {
        TellStoryDetailView owner = (TellStoryDetailView) ownerRef.get();
        if(owner == null) {
            super.handleMessage(msg);
            return;
        }
        switch (msg.what) {
        case 1:
            owner.refreshActionButtons();
            break;
        default: break;
        }
        super.handleMessage(msg);
    }
    
}
