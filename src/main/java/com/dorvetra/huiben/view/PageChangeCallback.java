/*
 * Callbacks for page scroll progress, scroll-state changes and page selection.
 */
package com.dorvetra.huiben.view;

public interface PageChangeCallback {
	void onPageScrolled(int page, float offset, int pixels);

	void onPageScrollStateChanged(int state);

	void onPageSelected(int page);
}
