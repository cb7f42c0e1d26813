/*
 * Callback that the collect and cancel tasks invoke from inside their run method to report a
 * failure message.
 */
package com.dorvetra.park.cache;

public interface ErrorListener {
	public void onError(String msg);
}
