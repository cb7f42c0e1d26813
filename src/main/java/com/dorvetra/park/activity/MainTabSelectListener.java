package com.dorvetra.park.activity;

import com.dorvetra.park.ui.LoadingRetryListener;

/**
 * Retry on the loading view reloads the selected tab from its first page, without delay.
 */
class MainTabSelectListener implements LoadingRetryListener {
	final BaseXbMainActivity activity;

	MainTabSelectListener(BaseXbMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRetry() {
		int index = activity.titleBar.getSelectedIndex();
		// An index that matches no check does nothing.
		if (activity.isQualityPage(index))
			activity.loadQualities(0);
		else if (activity.isTopicPage(index))
			activity.loadTopics(0);
		else if (activity.onProgress(index))
			activity.loadBooks(0);
	}
}
