/*
 * Refreshes a SeekBarControlView's audio progress once a second. Each message copies the playing
 * audio player's position into the seek bar and a "current/total" label, then schedules the next
 * message. The view is held weakly, so once it is collected no further message is posted and the
 * loop ends.
 */
package com.dorvetra.ui.overclass;

import android.os.Handler;
import android.os.Message;

import com.dorvetra.util.TimeFormat;
import com.dorvetra.ui.item.AudioController;

import java.lang.ref.WeakReference;

class ProgressHandler extends Handler {
	private WeakReference viewRef;

	ProgressHandler(SeekBarControlView seekBarControlView) {
		viewRef = new WeakReference(seekBarControlView);
	}

	public void handleMessage(Message msg) {
		SeekBarControlView view = (SeekBarControlView) viewRef.get();
		if (view != null) {
			AudioController audioPlayer = view.audioPlayer;
			if (audioPlayer != null) {
				// An IllegalStateException from the player is logged and the loop continues.
				try {
				if (audioPlayer.getPlayer().isPlaying()) {
					int i = audioPlayer.getPlayer().getCurrentPosition();
					view.seekBar.setProgress(i);
					String str = TimeFormat.formatTime(
							Integer.valueOf(i).intValue(), false, true, true)
							+ "/"
							+ TimeFormat.formatTime(
									Integer.valueOf(view.duration).intValue(),
									false, true, true);
					view.progressText.setText(str);
				}
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}
			// The message is posted again even when nothing is playing or there is no player, so
			// updates resume on their own.
			sendEmptyMessageDelayed(0, 1000L);
		}
	}
}
