/*
 * Shows short toasts for a RightCardView on the thread that created this handler. The view is held
 * weakly, and a message for a collected view goes straight to the base handler.
 */
package com.dorvetra.park.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.ref.WeakReference;

class ToastHandler extends Handler
{
    private WeakReference hostRef;

    protected ToastHandler(RightCardView host)
    {
        this.hostRef = new WeakReference(host);
    }

    public void handleMessage(Message msg)
    {
        RightCardView host = (RightCardView)this.hostRef.get();
        if (host == null)
            super.handleMessage(msg);
        else
        {
            switch (msg.what)
            {
            case 0:
                // Only code 0 with a String payload makes a toast; the 0 duration is
                // Toast.LENGTH_SHORT.
                if ((msg.obj != null) && ((msg.obj instanceof String)))
                    Toast.makeText(host
                            .getContext(), (String)msg.obj, 0).show();
                break;
            }
            super.handleMessage(msg);
        }
    }
}
