/*
 * Title bar callback for the activity: back closes it, while search and option taps do nothing.
 */
package com.dorvetra.huiben.activity;

import com.dorvetra.park.ui.TitleBarListener;

class MyHuibenCallback implements TitleBarListener {

	final MyHuibenActivity activity;
	
	MyHuibenCallback(MyHuibenActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onBack() {
		activity.close();
	}

	@Override
	public void onSearch() {}

	@Override
	public void onOption() {}

}
