/*
 * Playback controls that VideoView drives: it registers itself as their MediaPlayerControl,
 * anchors and enables them, and shows or hides them around playback events.
 */
package com.dorvetra.ui.overclass;

import android.view.View;
import android.widget.MediaController;

public interface VideoControls {

	public abstract void hide();

	public abstract boolean isShowing();

	public abstract void setAnchorView(View view);

	public abstract void setEnabled(boolean flag);

	public abstract void setMediaPlayer(MediaController.MediaPlayerControl mediaplayercontrol);

	public abstract void show();

	public abstract void showWithTimeout(int timeout);
	
}
