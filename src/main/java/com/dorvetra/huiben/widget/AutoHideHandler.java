/*
 * Hides a ReadingControlView when a MSG_HIDE message arrives. It holds the view through a
 * WeakReference, so a queued delayed message does not keep the view reachable.
 */
package com.dorvetra.huiben.widget;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;

class AutoHideHandler extends Handler{
	
	private WeakReference ref;
	
    protected AutoHideHandler(ReadingControlView hc) {
    	ref = new WeakReference(hc);
	}
    
    /**
     * Delay in milliseconds that ReadingControlView uses when it schedules MSG_HIDE.
     */
    static final int INTERVAL = 4000;
    static final int MSG_HIDE = 1;
    @Override
	public void handleMessage(Message msg) {
    	ReadingControlView hc =(ReadingControlView) ref.get();
    	if(hc!=null){
	    	if(msg.what==MSG_HIDE){
	    		hc.setVisibility(View.GONE);
	    	}
    	}
		super.handleMessage(msg);
	}
}
