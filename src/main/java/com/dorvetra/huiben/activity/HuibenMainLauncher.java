/*
 * Opens the main picture book screen from this activity when the load-more callback fires.
 */
package com.dorvetra.huiben.activity;

import com.dorvetra.park.widget.CloseCallback;

class HuibenMainLauncher implements CloseCallback {

	final MyHuibenActivity activity;
	
	HuibenMainLauncher(MyHuibenActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onLoadMore() {
		HuibenMainActivity.start(activity);
	}

}
