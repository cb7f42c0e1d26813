/*
 * Forwards the widget's load-more callback straight to the main activity's loadMore; it keeps no
 * state itself.
 */
package com.dorvetra.baike.activity;

import com.dorvetra.park.widget.CloseCallback;

class XingBaikeCloseListener implements CloseCallback {

	final XingBaikeMainActivity activity;

	XingBaikeCloseListener(XingBaikeMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadMore() {
		activity.loadMore();
	}

}
