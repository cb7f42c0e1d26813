/*
 * Supplies the VideoView that a seek bar controls and receives its back-button press.
 */
package com.dorvetra.ui.overclass;

public interface VideoSeekBarHost {
	void onBack();
	VideoView getVideoView();
}
