package com.dorvetra.park.activity;

import com.dorvetra.park.widget.CloseCallback;

/**
 * The list footer's "more" tap loads the next page of results.
 */
class CloseListener implements CloseCallback {
	final SearchAct activity;

	CloseListener(SearchAct activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadMore() {
		activity.loadIfIdle();
	}
}
