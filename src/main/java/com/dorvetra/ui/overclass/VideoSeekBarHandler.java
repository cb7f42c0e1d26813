/*
 * While its VideoSeekBarView is alive, copies the playing video's position into the seek bar and a
 * "position/duration" label once a second. It then reposts through the view's own progress
 * handler; the weak reference ends the loop once the view is gone.
 */
package com.dorvetra.ui.overclass;

import android.os.Handler;
import android.os.Message;

import com.dorvetra.util.TimeFormat;

import java.lang.ref.WeakReference;

class VideoSeekBarHandler extends Handler {
	private WeakReference viewRef;

	VideoSeekBarHandler(VideoSeekBarView view) {
		viewRef = new WeakReference(view); 
	}

	public void handleMessage(Message msg) {
		VideoSeekBarView view = (VideoSeekBarView) viewRef.get();
		if (view != null) {
			if (view.videoView.isPlaying()) {
				int i = view.videoView.getCurrentPosition();
				view.seekBar.setProgress(i);
				String str = TimeFormat.formatTime(Integer.valueOf(i).intValue(), false, true, true) + "/"+ TimeFormat.formatTime(Integer.valueOf(view.duration).intValue(),false, true, true);
				view.progressText.setText(str);
			}
			view.progressHandler.sendEmptyMessageDelayed(0, 1000L);
		}
	}
}
