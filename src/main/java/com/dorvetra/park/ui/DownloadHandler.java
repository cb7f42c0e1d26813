/*
 * Handles delayed UI messages for a RecommendCard without keeping the card alive. It holds the
 * card through a weak reference, and message 1 switches the card's download button to the open
 * label with the dark blue background.
 */
package com.dorvetra.park.ui;

import android.os.Build;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class DownloadHandler extends Handler {
	private WeakReference cardRef;
	
	public DownloadHandler(RecommendCard card){
		cardRef = new WeakReference(card);
	}
	@Override
	public void handleMessage(Message msg) {
		// If the card has been collected, the message is passed to the base handler and nothing is
		// touched.
		RecommendCard card = (RecommendCard) cardRef.get();
		if(card == null){
			super.handleMessage(msg);
			return;
		}
		switch(msg.what){
		
		// Message 1 is queued by the card 800 ms after a download reaches state 5, so the done
		// label shows briefly before this label replaces it.
		case 1:
			card.downloadButton.setText("立即打开");
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
				card.downloadButton.setBackground(ShapeDrawables.roundedDarkBlueDrawable(card.scale));
			}else{
				card.downloadButton.setBackgroundDrawable(ShapeDrawables.roundedDarkBlueDrawable(card.scale));
			}
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
	
	
}
