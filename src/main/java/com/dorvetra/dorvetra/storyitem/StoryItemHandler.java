/*
 * Handler for a StoryItemView that holds the view through a weak reference, so a delayed message
 * does not keep the view reachable. Message 1, posted 800 ms after a download finishes, hides the
 * view's status text and progress mask. Any other message, or a collected view, does nothing.
 */
package com.dorvetra.dorvetra.storyitem;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;

class StoryItemHandler extends Handler{
    private WeakReference viewRef;
    public StoryItemHandler(StoryItemView view) {
        viewRef = new WeakReference(view);
    }
    
    @Override
    public void handleMessage(Message msg) {
        StoryItemView view = (StoryItemView) viewRef.get();
        if(view == null) {
            super.handleMessage(msg);
            return;
        }
        switch (msg.what) {
        case 1:
            view.statusText.setVisibility(View.GONE);
            view.maskLayout.setVisibility(View.GONE);
            break;
        default: break;
        }
        super.handleMessage(msg);
    }
    
}
