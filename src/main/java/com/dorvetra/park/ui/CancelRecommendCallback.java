/*
 * Reports a failed cancel-recommend request by queuing its error text, as message 0, on the owning
 * card's handler.
 */
package com.dorvetra.park.ui;

import com.dorvetra.park.cache.MessageCallback;

class CancelRecommendCallback implements MessageCallback {
	final RightCardView owner;
	
	CancelRecommendCallback(RightCardView owner) {
		this.owner = owner;
	}

	@Override
	public void onError(String error) {
		owner.handler.obtainMessage(0, error).sendToTarget();
	}
}
