/*
 * Receives the search, option and back taps from TitleBar.
 */
package com.dorvetra.park.ui;

public interface TitleBarListener {
	void onSearch();
	void onOption();
	void onBack();
}
