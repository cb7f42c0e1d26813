/*
 * When an album download finishes, it reapplies the stored download state to the activity's album
 * and refreshes the header; the album must already be set.
 */
package com.dorvetra.audio.activity;

import com.dorvetra.audio.download.DownloadCallback;
import com.dorvetra.util.AppManager;

class OperationListener implements DownloadCallback {
	final AudioAlbumDetailActivity activity;

	OperationListener(AudioAlbumDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFinished() {
		activity.album.applyDownloadResult(AppManager.getInstanceFor(activity).getStorageHelper());
		activity.headerView.refresh();
	}
}
