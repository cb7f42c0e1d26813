/*
 * Passes a favorite error to the detail activity's handler as message 4, with the error text as
 * the message object.
 */
package com.dorvetra.audio.activity;

import android.os.Message;

import com.dorvetra.park.cache.ErrorListener;

class FavoriteListener implements ErrorListener {
	final AlbumListener owner;

	FavoriteListener(AlbumListener owner) {
		this.owner = owner;
	}

	@Override
	public void onError(String error) {
		Message.obtain(owner.activity.handler, 4, 0, 0, error)
				.sendToTarget();
	}
}
