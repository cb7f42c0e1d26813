/*
 * Callbacks a background item load reports: start, failure message, completion.
 */
package com.dorvetra.data;

public interface LoadListener {
	void onLoadStart();
	void onLoadError(String msg);
	void onLoadComplete();
}
