/*
 * Turns the album detail load messages into screen updates for AudioAlbumDetailActivity, on the
 * thread that owns this handler. what 0 shows the loading view and 1 fills the title, header and
 * list from activity.album, which AlbumDetailLoadTask sets before it posts. what 2 and 3 show
 * error texts and 4 shows a toast. The activity is held weakly, so a message that arrives after
 * the activity is collected gets only the default handling.
 */
package com.dorvetra.audio.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import java.lang.ref.WeakReference;

class AlbumDetailHandler extends Handler {
	/**
	 * Weak so that queued messages do not keep a finished activity alive; a null get() means the
	 * message is skipped.
	 */
	private WeakReference activityRef;
	AlbumDetailHandler(AudioAlbumDetailActivity activity) {
		activityRef = new WeakReference(activity);
	}

	@Override
	public void handleMessage(android.os.Message msg) {
		AudioAlbumDetailActivity activity = (AudioAlbumDetailActivity) activityRef.get();
		if (activity == null) {
			super.handleMessage(msg);
		}else {
			switch (msg.what) {
			case 0:
				activity.listView.setAdapter(null);
				activity.listView.setVisibility(View.GONE);
				activity.playerView.showLoading(null);
				break;
			// Assumes activity.album was set by the load task; a success reply with no album
			// is shown as a load error.
			case 1:
				if (activity.album == null) {
					activity.playerView.showError("!-_-加载失败，轻触屏幕重试！");
					break;
				}
				activity.playerView.hideLoading();
				
				// The items go into the adapter before the adapter is attached below, so the list
				// is built once with the full data.
				activity.titleBar.title = (activity.album.getName());
				activity.adapter.setItems(activity.album.getItems());
				activity.headerView.setData(activity.album);
				activity.listView.setAdapter(activity.adapter);
				activity.listView.setVisibility(View.VISIBLE);
				// The load task sets obj only for a partial result (classify result 3), and this
				// shows it as a note over the loaded album.
				if(msg.obj != null && msg.obj != null && msg.obj instanceof String) {
					Toast.makeText(activity, (String)msg.obj, Toast.LENGTH_SHORT).show();
				}
				
				break;
			case 2:
				activity.playerView.showError("!-_-加载失败："+msg.obj+",轻触屏幕重试！");
				break;
			case 3:
				activity.playerView.showError("!-_-由于网络原因加载失败，请检查网络后重试！");
				break;
			case 4:
				if(msg.obj != null && msg.obj != null && msg.obj instanceof String) {
					// arg1 is passed as the Toast duration, so senders must put Toast.LENGTH_SHORT
					// or LENGTH_LONG there.
					Toast.makeText(activity, (String)msg.obj, msg.arg1).show();
				}
				break;
			default:
				break;
			}

			super.handleMessage(msg);
		}
	};
}
