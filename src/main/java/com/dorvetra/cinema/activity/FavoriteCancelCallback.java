/*
 * Works like the add callback, but for cancelling a favorite: the error text goes to the
 * activity's UI handler as message 4, with arg1 holding the toast duration.
 */
package com.dorvetra.cinema.activity;

import android.widget.Toast;

import com.dorvetra.park.cache.ErrorListener;

class FavoriteCancelCallback implements ErrorListener {
	final FavoriteClickListener listener;
	FavoriteCancelCallback(FavoriteClickListener listener){
		this.listener = listener;
	}

	@Override
	public void onError(String errorMsg) {
		// message 4 shows the text as a toast
		listener.activity.uiHandler.obtainMessage(
				4, Toast.LENGTH_SHORT, 0, errorMsg).sendToTarget();			
	}
}
