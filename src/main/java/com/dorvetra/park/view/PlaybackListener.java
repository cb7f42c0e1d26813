/*
 * Frame playback callbacks; FrameHandler calls onFinish when the frame index reaches the view's
 * percentIndex.
 */
package com.dorvetra.park.view;

public interface PlaybackListener {
	void onFinish();
	void onLoopPoint();
}
