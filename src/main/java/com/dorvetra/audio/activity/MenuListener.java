/*
 * Handles title-bar clicks on the album detail page: code 0 closes the page, code 1 shows the
 * album intro in TextInfoActivity.
 */
package com.dorvetra.audio.activity;

import android.widget.Toast;

import com.dorvetra.park.activity.TextInfoActivity;
import com.dorvetra.ui.TitleBarListener;

class MenuListener implements TitleBarListener {
	final AudioAlbumDetailActivity activity;

	MenuListener(AudioAlbumDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgress(int what) {
		if (what == 0) {
			activity.finish();
		} else if (what == 1) {
			// Without an album yet, it shows a toast and starts a load through onProgress(0)
			// instead of opening the intro.
			if (null == activity.album) {
				Toast.makeText(activity,
						"", Toast.LENGTH_SHORT)
						.show();
				activity.onProgress(0);
				return;
			}

			if (null != activity.album.getIntro()
					&& !"".equals(activity.album.getIntro())) {
				String title = "";
				// A null album title is replaced, so launch never receives a null title.
				if (null != activity.album.getTitle()) {
					title = activity.album.getTitle();
				}
				TextInfoActivity.launch(activity, title, activity.album.getIntro());
			} else {
				Toast.makeText(activity,
						"", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

}
