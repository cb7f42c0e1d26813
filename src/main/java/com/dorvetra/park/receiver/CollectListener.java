/*
 * Receives collect and cancel-collect events, each carrying a resource orid and its resType.
 */
package com.dorvetra.park.receiver;

public interface CollectListener {
	void onCollect(String orid, int resType);
	void onCancelCollect(String orid, int resType);
}
