/*
 * Drives the reading screen from messages. Code 1 is a recurring tick that keeps the pager on the
 * page matching the playback position, and code 0 shows a text toast. The activity is held weakly,
 * and messages are ignored once it is gone.
 */
package com.dorvetra.huiben.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dorvetra.huiben.playitem.HuibenPlayService;
import com.dorvetra.huiben.playitem.PlaybackState;

import java.lang.ref.WeakReference;

class ReadingHandler extends Handler {
	
	private WeakReference activityRef;

	public ReadingHandler(HuibenReadingActivity activity) {
		super();
		activityRef = new WeakReference(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		HuibenReadingActivity activity = (HuibenReadingActivity) activityRef.get();
		if (activity == null) {
			super.handleMessage(msg);
			return;
		}
		
		switch (msg.what) {
		case 1:
			// follow the playback position with the page shown
			HuibenPlayService service = HuibenPlayService.instance;
			if (service != null && service.getMediaPlayer() != null
					&& service.getState() == PlaybackState.Playing) {
				// The player position in milliseconds is mapped to a page index; only a change
				// moves the pager and refreshes the info bar.
				int position = service.getMediaPlayer().getCurrentPosition();
				int currentpage = activity.getPageIndexFor(position);
				if (currentpage != activity.pager.getCurrentItem()) {
					activity.pager.setCurrentItem(currentpage, true);
					activity.infoBar.refresh();
				}
				// onProgress returns the delay before the next tick. Zero or less ends the loop,
				// and so does a missing or non-playing service, until code 1 is sent again.
				position = activity.onProgress(position);
				if (position > 0) {
					activity.progressHandler
							.sendEmptyMessageDelayed(1,
									position);
				}
			}
			break;
		case 0:
			if (msg.obj != null && msg.obj instanceof String) {
				Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT)
						.show();
			}
			break;
		}
		
		super.handleMessage(msg);
	}
	
}
