/*
 * Declares the callback for title bar taps, with index 0 for back and 1 for the right area.
 */
package com.dorvetra.ui;

public interface TitleBarListener {
	void onProgress(int index);
}
