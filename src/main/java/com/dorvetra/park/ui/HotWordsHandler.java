/*
 * Applies hot-word load events to a HotWordsView on the thread that created this handler. The view
 * is held weakly, so a message for a collected view goes straight to the base handler.
 */
package com.dorvetra.park.ui;

import android.os.Handler;
import android.os.Message;

import com.dorvetra.park.model.ApiResponse;

import java.lang.ref.WeakReference;
import java.util.Arrays;

class HotWordsHandler extends Handler
{
    private WeakReference hostRef;

    public HotWordsHandler(HotWordsView host)
    {
        this.hostRef = new WeakReference(host);
    }

    public void handleMessage(Message msg)
    {
        HotWordsView host = (HotWordsView)this.hostRef.get();
        if (host == null)
            super.handleMessage(msg);
        else
        {
            // Code 1 comes from loadHotWords; codes 2 to 4 come from HotWordsLoader.
            switch (msg.what)
            {
            case 1:
                host.statusView.showLoading(null);
                break;
            case 2:
                ApiResponse ret = (ApiResponse)msg.obj;
                if ((ret != null) && (ret.getExtra() != null) && ((ret
                        .getExtra() instanceof String)))
                {
                    host.statusView.hideLoading();
                    // The extra string is comma-separated, so "a,b,c" becomes three keywords; a
                    // missing or non-String extra counts as a failure.
                    String[] rets = ((String)ret.getExtra()).split(",");
                    host.adapter.setItems(Arrays.asList(rets));
                }
                else
                {
                    host.statusView.showError("加载失败，轻触屏幕重试！");
                }
                break;
            case 4:
                host.statusView.showError("网络连接失败，请检查网络后重试！");
                break;

            case 3:
                ApiResponse ret2 = (ApiResponse)msg.obj;
                // Falls back to a generic error when the response or its message is null.
                if ((ret2 != null) && (ret2.getMessage() != null))
                    host.statusView.showError("加载错误:" + ret2.getMessage() + "，轻触屏幕重试！");
                else
                    host.statusView.showError("加载错误，轻触屏幕重试！");
                break;
            }

            super.handleMessage(msg);
        }
    }
}
