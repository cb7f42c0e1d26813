/*
 * Runs BookPager's timed steps on its looper, holding the pager weakly so a delayed message does
 * nothing once the pager is gone. Message 2 turns the page while flipping is on and is handled
 * even when endReached is set; otherwise endReached swallows one message 0 or 1. Message 1 ends a
 * curl. Message 0, posted by finishTurn, starts the shown page unless the pager is paused.
 */
package com.dorvetra.ui.reader;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class PagerHandler extends Handler {
    private WeakReference pageRef;

    PagerHandler(BookPager view) {
        this.pageRef = new WeakReference(view);
    }

    @Override
    public void handleMessage(Message message) {
        BookPager view = (BookPager) pageRef.get();
        if (view == null) {
            return;
        } else if (message.what == 2) {
            if (view.setting.isFlipping()) {
                view.nextPage();
            }
            return;
        } else if (view.endReached) {
            view.endReached = false;
            return;
        } else {
            switch (message.what) {
            case 1:
                // Recycling the bitmaps stops the curl's drawing. flipMode 1 then starts the enter
                // animation, which flipMode 0 had already started with the curl.
                view.curlView.recycleBitmaps();
                int flipMode = message.arg2;
                if (flipMode == 1) {
                    view.playTurnAnimation(message.arg1);
                }
                return;
            case 0:
                if (!view.paused) {
                    // Page entry: items are reset and entered, then the page type decides the
                    // rest. Audio pages (2) sync the background sound and, in mode 0, schedule a
                    // turn; types 1 and 8 schedule a turn without waiting for audio, and 3 and 4
                    // start playback.
                    int curPageType = view.pageViews[view.activeSlot].getPageType();
                    view.pageViews[view.activeSlot].resetItems();
                    view.pageViews[view.activeSlot].onEnter();
                    if (curPageType == 2) {
                        if(view.autoFlip){
                            if (view.setting.isAutoFlip()) {
                                view.soundManager.resume();
                            } else {
                                view.soundManager.stop();
                            }
                        }
                        if (view.mode == 0) {
                            if (view.setting.isEnded()) {
                                view.resumeOrPause(true);
                            } else {
                                view.scheduleAutoFlip(true, true);
                            }
                        }
                        
                    }
                    else if (curPageType == 1) {
                        view.scheduleAutoFlip(false, true);    
                    }else if ((curPageType == 3) || (curPageType == 4)) {
                        view.resumeOrPause(false);
                    } else if (curPageType == 8){
                        view.scheduleAutoFlip(false, true);
                    }   
                }
                return;
            default:
                return;
            }
        }

    }
}
