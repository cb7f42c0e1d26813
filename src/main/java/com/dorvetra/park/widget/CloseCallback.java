/*
 * Callback that the footer calls when tapped, asking its owner to load more items.
 */
package com.dorvetra.park.widget;

public interface CloseCallback {
	void onLoadMore();
}
