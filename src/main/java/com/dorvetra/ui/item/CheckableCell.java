/*
 * Control contract for cells whose flip playback can be started, paused, resumed, toggled or
 * reset.
 */
package com.dorvetra.ui.item;

public interface CheckableCell {

	void resumeFlip();
	
	void startFlip(boolean hasEvent);
	
	void toggleFlip();

	void pauseFlip(boolean hasEvent);
	
	void resetFlip(boolean hasEvent);
}
