package com.dorvetra.park.activity;

import com.dorvetra.park.widget.MainTitleListener;

/**
 * Title bar of the channel home screens: a tab change rebuilds the page for that tab (packet is the
 * load delay, 150 for the first tab), search opens the search screen, back leaves.
 */
class MainActivityListener implements MainTitleListener {
	final BaseXbMainActivity activity;

	MainActivityListener(BaseXbMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTabSelected(int tabIndex, int packet) {
		// packet goes on unchanged as refreshPage's second argument.
		activity.refreshPage(tabIndex, packet);
	}

	@Override
	public void onSearchClicked() {
		// Search can be opened from any tab; the activity stays below it.
		SearchAct.launch(activity, -1, null, false);
	}

	@Override
	public void onBackClicked() {
		activity.goBack();
	}
}
