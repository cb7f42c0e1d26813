/*
 * Turns a tap on a recommend card's action button into a download command or a listener callback.
 * It reads the card's current book, button, scale and listener directly, and it chooses what to do
 * from the book's priority code.
 */
package com.dorvetra.park.ui;

import android.os.Build;
import android.view.View;

import com.dorvetra.util.AppManager;

class ActionClickListener implements View.OnClickListener {

	final RecommendCard card;
	
	ActionClickListener(RecommendCard card){
		super();
		this.card = card;
	}
	
	@Override
	public void onClick(View v) {
		// Nothing is bound yet, so the tap is ignored.
		if(card.currentBook == null) return;
		switch(card.currentBook.getPriority()){
		// For priority 1 the button shows the pausing label before the pause is sent. Later
		// repaints come from the card's download callbacks.
		case 1:
			card.downloadButton.setText("暂停中…");
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
				card.downloadButton.setBackground(ShapeDrawables.roundedBlueDrawable(card.scale));
			}else{
				card.downloadButton.setBackgroundDrawable(ShapeDrawables.roundedBlueDrawable(card.scale));
			}
			AppManager.getInstanceFor(card.getContext()).getDownloadManager().sendPause(card.currentBook.getCode());
			break;
		// Priorities 0, 2 and 3 all resume the download by book code. Priority 4 plays the book,
		// and -1 hands the book to the listener's action callback. Any other value does nothing.
		case 0:
		case 3:
		case 2:
			AppManager.getInstanceFor(card.getContext()).getDownloadManager().sendResume(card.currentBook.getCode());
			break;
		case 4:
			if(card.listener != null){
				card.listener.onBookPlay(card.currentBook);
			}
			break;
		case -1:
			if(card.listener != null){
				card.listener.onBookAction(card.currentBook);
			}
			break;
		}
	}
	
}
