/*
 * Callbacks that ParkBannerView fires for its card area, search icon and teach button.
 */
package com.dorvetra.park.ui;

public interface ParkBannerListener {
	void onTeachClick();
	void onSearchClick();
	void onCardClick();
}
