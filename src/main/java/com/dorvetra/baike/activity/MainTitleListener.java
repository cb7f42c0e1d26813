/*
 * Title bar callbacks for the main screen: search opens SearchAct with -1, null and false, back
 * defers to handleBackKey, and the option tap does nothing.
 */
package com.dorvetra.baike.activity;

import com.dorvetra.park.activity.SearchAct;
import com.dorvetra.park.ui.TitleBarListener;

class MainTitleListener implements TitleBarListener {

	final XingBaikeMainActivity activity;

	MainTitleListener(XingBaikeMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSearch() {
		SearchAct.launch(activity, -1, null, false);
	}

	@Override
	public void onOption() {

	}

	@Override
	public void onBack() {
		activity.handleBackKey();
	}

}
