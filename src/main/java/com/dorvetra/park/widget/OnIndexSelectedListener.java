/*
 * Callback CatalogChangeLine fires with the zero-based position of the chosen tab.
 */
package com.dorvetra.park.widget;

public interface OnIndexSelectedListener {
	void onIndexSelected(int index);
}
