/*
 * Answers title bar actions for GroupMainAct: search launches SearchAct with 192, null and false,
 * back finishes the activity, and the option action does nothing.
 */
package com.dorvetra.group.activity;

import com.dorvetra.park.activity.SearchAct;
import com.dorvetra.park.ui.TitleBarListener;

class GroupMainTitleListener implements TitleBarListener {
	final GroupMainAct activity;

	GroupMainTitleListener(GroupMainAct activity) {
		this.activity = activity;
	}

	public void onSearch() {
		SearchAct.launch(this.activity, 192,
				null, false);
	}

	public void onOption() {
	}

	public void onBack() {
		this.activity.finish();
	}
}
