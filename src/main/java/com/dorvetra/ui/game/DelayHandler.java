/*
 * Turns the host's page forward whenever a message arrives, holding the view weakly so a pending
 * delay can't keep it alive.
 */
package com.dorvetra.ui.game;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class DelayHandler extends Handler {

	private WeakReference viewRef;

	DelayHandler(BaseGameView context) {super();viewRef = new WeakReference(context);}

	@Override
	public void handleMessage(Message msg) {
		BaseGameView view = (BaseGameView) viewRef.get();
		if (view != null) view.pager.nextPage();
	}

}
