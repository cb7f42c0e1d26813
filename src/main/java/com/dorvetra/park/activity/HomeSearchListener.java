/*
 * Title bar callbacks for the home screen: search opens the search screen with arguments -1, null
 * and false, while back and option do nothing.
 */
package com.dorvetra.park.activity;

import com.dorvetra.park.ui.TitleBarListener;

class HomeSearchListener implements TitleBarListener {
	
	final HomeActivity activity;
	
	HomeSearchListener(HomeActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onSearch() {
		SearchAct.launch(activity, -1, null, false);
	}

	@Override
	public void onBack() {
		
	}

	@Override
	public void onOption() {
		
	}

}
