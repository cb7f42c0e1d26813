/*
 * Delivers FLIP and PRELOAD messages to a FlipView that it holds only weakly, so pending delayed
 * messages do not keep the view alive. FLIP starts the exit animation and PRELOAD retries showing
 * the next frame.
 */
package com.dorvetra.ui.item;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class FlipHandler extends Handler{
	public static final int FLIP=1;
	public static final int PRELOAD=2;
	private WeakReference flipRef;
	
	FlipHandler(FlipView flipView){
		this.flipRef=new WeakReference(flipView);
	}
	
	@Override
	public void handleMessage(Message msg) {
		FlipView flipView=(FlipView)flipRef.get();
		if(flipView!=null){
			switch(msg.what){
				case FLIP:
					flipView.playExitAnim();
					break;
				case PRELOAD:
					flipView.showNextFrame();
					break;
			}
		}
	}
}
