/*
 * Callbacks for BottomTabBar, one per tab, invoked from its click handler.
 */
package com.dorvetra.park.ui;

public interface BottomTabListener {
	void onTodayTabSelected();
	void onLeyuanTabSelected();
	void onMineTabSelected();
	void onSearchTabSelected();
	void onGroupTabSelected();
}
