/*
 * Forwards recommend and cancel-recommend broadcasts to the owning card, which redraws its
 * recommend row. orid and resType are not read; the card rechecks its own bound resource instead.
 */
package com.dorvetra.park.ui;

import com.dorvetra.park.receiver.RecommendListener;

class RightCardRecommendListener implements RecommendListener {
	final RightCardView owner;
	
	RightCardRecommendListener(RightCardView owner) {
		this.owner = owner;
	}

	@Override
	public void onRecommend(String orid, int resType) {
		this.owner.refreshRecommend();		
	}

	@Override
	public void onCancelRecommend(String orid, int resType) {
		this.owner.refreshRecommend();
	}
}
