/*
 * Forwards a common card click to the card's listener as onLink with the card's targetId, if a
 * listener is set.
 */
package com.dorvetra.park.ui;

import android.view.View;

class CommonCardClickListener implements View.OnClickListener {
	final CommonParkCard card;

	CommonCardClickListener(CommonParkCard card){
		this.card = card;
	}

	@Override
	public void onClick(View arg0) {
		if (card.listener != null)
			card.listener.onLink(card.targetId);
	}
}
