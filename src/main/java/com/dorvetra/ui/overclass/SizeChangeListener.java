/*
 * Notified by VideoView when the media player reports a new video size.
 */
package com.dorvetra.ui.overclass;

public interface SizeChangeListener {
	void onSizeChanged();
}
