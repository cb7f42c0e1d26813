package com.dorvetra.park.activity;

import com.dorvetra.park.rule.Config;
import com.dorvetra.park.widget.OnIndexSelectedListener;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A ranking group chosen in the filter row of the quality tab: its rows are shown.
 */
class MainItemSelectListener implements OnIndexSelectedListener {
	final BaseXbMainActivity activity;

	MainItemSelectListener(BaseXbMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onIndexSelected(int index) {
		int i = 0;
		// index counts keys in itemMap's iteration order, which must match the filter row; an
		// index past the end does nothing.
		for (Iterator it = activity.itemMap.keySet().iterator(); it.hasNext(); i++) {
			Config config = (Config) it.next();
			if (i == index) {
				activity.qualityAdapter.setItems((ArrayList) activity.itemMap.get(config), config.getPriority(), config.getPath(), config.getName());
				// Back to the top for the new group.
				activity.listView.setSelection(0);
				return;
			}
		}
	}
}
