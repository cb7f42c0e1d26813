/*
 * Reports a failed cancel-collect request by queuing its error text, as message 0, on the owning
 * card's handler.
 */
package com.dorvetra.park.ui;

import com.dorvetra.park.cache.ErrorListener;

class CancelCollectCallback implements ErrorListener {
	final RightCardView owner;
	
	CancelCollectCallback(RightCardView owner) {
		this.owner = owner;
	}

	@Override
	public void onError(String error) {
		owner.handler.obtainMessage(0, error).sendToTarget();
	}
}
