/*
 * Forwards a cinema card click to the card's listener with the card's bound video item, if a
 * listener is set.
 */
package com.dorvetra.park.ui;

import android.view.View;

class CinemaCardClickListener implements View.OnClickListener {
	final CinemaParkCard card;

	CinemaCardClickListener(CinemaParkCard card) {
		this.card = card;
	}

	@Override
	public void onClick(View v) {
		if (card.listener != null)
			card.listener.onCinemaClick(card.cinemaItem);
	}
}
