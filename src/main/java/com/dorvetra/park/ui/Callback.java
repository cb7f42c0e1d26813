/*
 * Declares a single no-argument callback method, onDone, with no result.
 */
package com.dorvetra.park.ui;

//回调接口
public interface Callback {
	void onDone();
}
