/*
 * Shows toasts for TingPlayAct from posted messages. It holds the activity weakly, so a pending
 * message does not keep it alive.
 */
package com.dorvetra.ting.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.ref.WeakReference;

class TingPlayHandler extends Handler {
    WeakReference activityRef = null;

    TingPlayHandler(TingPlayAct activity) {
    	activityRef = new WeakReference(activity);
    }

    @SuppressLint("ShowToast")
	public void handleMessage(Message msg) {
        super.handleMessage(msg);
        TingPlayAct activity = (TingPlayAct)activityRef.get();
        if (activity != null){
	        switch(msg.what){
				case 0:
					Toast.makeText(
						activity, 
						msg.obj == null ? activity.getResources().getString(msg.arg2) : (String)msg.obj, 
						msg.arg1
					).show();
					break;
				default:
					break;
	    	}
    	}
    }
}
