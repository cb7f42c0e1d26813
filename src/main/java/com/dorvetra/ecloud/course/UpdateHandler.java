/*
 * Runs refresh on a BookItemView2 for message 1, holding the view only weakly, so a pending
 * message is ignored once the view has been collected.
 */
package com.dorvetra.ecloud.course;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class UpdateHandler extends Handler {
	
	private WeakReference owner ;

	UpdateHandler(BookItemView2 owner){
		this.owner = new WeakReference(owner);
	}

	public void handleMessage(Message msg) {
		BookItemView2 ownerView = (BookItemView2) owner.get();
		if(ownerView != null){
			switch(msg.what){
				case 1:
					ownerView.refresh();break;
			}
		}
		
		super.handleMessage(msg);
	}

}
