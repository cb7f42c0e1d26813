/*
 * Receives recommend and cancel-recommend events, each carrying a resource orid and its resType.
 */
package com.dorvetra.park.receiver;

public interface RecommendListener {
	void onRecommend(String orid, int resType);
	void onCancelRecommend(String orid, int resType);
}
