/*
 * Record for one page: adapter object, position, scrolling flag, offset, width factor.
 */
package com.dorvetra.huiben.view;

class ItemInfo {
	Object object;
	int position;
	boolean scrolling;
	float offset;
	float widthFactor;
}
