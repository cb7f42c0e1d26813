package com.dorvetra.park.activity;

import android.view.View;

import com.dorvetra.park.ui.SearchActionListener;

/**
 * "More" on a group of the "all" results: switches to the tab of that resource type and searches
 * the same key there, as a tap on that tab would.
 */
class PageSelectListener implements SearchActionListener {
	final SearchAct activity;

	PageSelectListener(SearchAct activity) {
		this.activity = activity;
	}

	@Override
	public void onSearchAction(int type, String key) {
		for (int i = 0; i < activity.resourceTypes.length; i++) {
			if (activity.resourceTypes[i] == type) {
				// A null or empty key keeps what the field already holds.
				if (key != null && key.length() > 0)
					activity.searchInput.setText(key);
				// tab buttons carry the ids 100 + index (RID_TAB0)
				View tab = activity.findViewById(100 + i);
				// Without a tab of that id the screen stays as it is.
				if (tab != null)
					activity.onClick(tab);
				// Only the first tab of that type is used.
				return;
			}
		}
	}
}
