/*
 * Callbacks from MainTitleView; setup reports tabs with packet 150, clicks with 0.
 */
package com.dorvetra.park.widget;

public interface MainTitleListener {
	void onTabSelected(int tabIndex,int packet);
	void onSearchClicked();
	void onBackClicked();
}
