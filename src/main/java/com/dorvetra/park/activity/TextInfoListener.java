package com.dorvetra.park.activity;

import com.dorvetra.park.ui.TitleBarListener;

/**
 * Title bar listener of the text page: its bar has only the back button, which closes the page.
 */
class TextInfoListener implements TitleBarListener {

	final TextInfoActivity activity;

	TextInfoListener(TextInfoActivity activity) {
		this.activity = activity;
	}

	/**
	 * Left empty because this bar has no search button.
	 */
	@Override
	public void onSearch() {
	}

	/**
	 * Left empty because this bar has no option button.
	 */
	@Override
	public void onOption() {
	}

	@Override
	public void onBack() {
		activity.finish();
	}
}
