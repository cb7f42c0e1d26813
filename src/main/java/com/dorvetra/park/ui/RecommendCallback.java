/*
 * Reports a failed recommend request by queuing its error text, as message 0, on the owning card's
 * handler.
 */
package com.dorvetra.park.ui;

import com.dorvetra.park.cache.MessageCallback;

class RecommendCallback implements MessageCallback  {
	final RightCardView owner;
	
	RecommendCallback(RightCardView owner) {
		this.owner = owner;
	}

	@Override
	public void onError(String error) {
		owner.handler.obtainMessage(0, error).sendToTarget();
	}
}
