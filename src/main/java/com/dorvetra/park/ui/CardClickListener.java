/*
 * Forwards a tap on the whole card body to the card's listener. A priority-4 book is played, and
 * any other book is opened as a click.
 */
package com.dorvetra.park.ui;

import android.view.View;

class CardClickListener implements View.OnClickListener {

	final RecommendCard card;
	
	CardClickListener(RecommendCard card){
		super();
		this.card = card;
	}
	
	@Override
	public void onClick(View v) {
		if(card.listener != null){
			if(card.currentBook.getPriority() == 4){
				card.listener.onBookPlay(card.currentBook);
			}else{
				card.listener.onBookClick(card.currentBook);
			}
		}
		
	}

}
