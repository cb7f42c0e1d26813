/*
 * Title bar callbacks for the detail screen: back closes the activity, while the search and option
 * taps do nothing.
 */
package com.dorvetra.baike.activity;

import com.dorvetra.park.ui.TitleBarListener;

class TitleBackListener implements TitleBarListener {

	final BaikeDetailActivity activity;

	TitleBackListener(BaikeDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSearch() {
	}

	@Override
	public void onOption() {
		
	}

	@Override
	public void onBack() {
		activity.finish();
	}

}
