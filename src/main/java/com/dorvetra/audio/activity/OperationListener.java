package com.dorvetra.audio.activity;

import com.dorvetra.audio.task.OperationCallback;

class OperationListener implements OperationCallback {
	final AudioAlbumDetailActivity activity;

	OperationListener(AudioAlbumDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChange() {
		activity.album.refresh();
		activity.headerView.refresh();
	}
}
