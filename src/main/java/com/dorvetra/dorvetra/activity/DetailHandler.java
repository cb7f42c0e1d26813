/*
 * Runs on the thread that owns the handler and maps result codes from BookLoadTask onto the detail
 * view. It holds the activity through a weak reference, so a pending message does not keep a
 * finished screen alive; once the activity is gone, messages go straight to the base class. Code 0
 * shows loading, 1 shows storyInfo and toasts a String obj, 2 shows an error built from obj, and 3
 * shows a fixed network error.
 */
package com.dorvetra.dorvetra.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.ref.WeakReference;

class DetailHandler extends Handler {
    private WeakReference activityRef;

    DetailHandler(DorveTraDetailActivity dorveTraDetailActivity) {
        this.activityRef = new WeakReference(dorveTraDetailActivity);
    }

    @Override
    public void handleMessage(Message message) {
        DorveTraDetailActivity dorveTraDetailActivity = (DorveTraDetailActivity) this.activityRef.get();
        if (dorveTraDetailActivity == null) {
            super.handleMessage(message);
            return;
        }
        switch (message.what) {
            case 0:
                dorveTraDetailActivity.detailView.showLoading();
                break;
            case 1:
                dorveTraDetailActivity.detailView.hideLoading();
                // storyInfo must already be set by the loader before code 1 arrives, since it is
                // read here, not taken from the message.
                dorveTraDetailActivity.detailView.setTellStory(dorveTraDetailActivity.storyInfo);
                if (message.obj != null && message.obj instanceof String) {
                    Toast.makeText(dorveTraDetailActivity, (String) message.obj, Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                // obj is joined into the text as is, so a null reason appears as the word null.
                dorveTraDetailActivity.detailView.showError("!-_-加载失败：" + message.obj + ",轻触屏幕重试！");
                break;
            case 3:
                dorveTraDetailActivity.detailView.showError("!-_-由于网络原因加载失败，请检查网络后重试！");
                break;
        }
        super.handleMessage(message);
    }
}
