/*
 * Runs delayed refresh requests for a BookItemView on the looper of the thread that created it; a
 * refresh message makes the view redraw its state.
 */
package com.dorvetra.ecloud.course;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class BookItemHandler extends Handler{
	static final int MSG_REFRESH_DOWNLOADING_AREA = 1,
				NAV_TYPE_PREV=1, NAV_TYPE_NEXT=2, NAV_TYPE_NONE=0;
	
	private WeakReference<BookItemView> ref;
	
	BookItemHandler(BookItemView parent){
		ref=new WeakReference<BookItemView>(parent);
	}
	
	@Override
	public void handleMessage(Message msg) {
		// The view is held weakly; once it is collected, queued messages are dropped.
		BookItemView parent=ref.get();
		if(parent!=null){
			switch(msg.what){
			case MSG_REFRESH_DOWNLOADING_AREA:
				parent.refresh();
				break;
			}
		}
		super.handleMessage(msg);
	}
}
