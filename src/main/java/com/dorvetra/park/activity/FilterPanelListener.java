/*
 * Title bar callbacks for the filter screen: back closes the activity, while search and option do
 * nothing.
 */
package com.dorvetra.park.activity;

import com.dorvetra.park.ui.TitleBarListener;

class FilterPanelListener implements TitleBarListener {
	
	final FilterActivity activity;
	FilterPanelListener(FilterActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onSearch() {
		
	}

	@Override
	public void onBack() {
		activity.finish();
	}

	@Override
	public void onOption() {
		
	}

}
