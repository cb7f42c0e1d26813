package com.dorvetra.park.activity;

import cn.a.a.util.EmojiUtils;

import com.dorvetra.park.widget.ParamHandler;

import java.util.HashMap;
import java.util.Set;

/**
 * "More" of a block with filter values: the values are applied to the book tab's filter, its
 * loaded rows are dropped, and the book tab is shown, which loads it again under the new filter.
 */
class MainFilterCallback implements ParamHandler {
	final BaseXbMainActivity activity;

	MainFilterCallback(BaseXbMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handle(HashMap<String, String> params) {
		HashMap values = new HashMap();
		// Every value goes through EmojiUtils.convert before it reaches the filter.
		for (String key : (Set<String>) params.keySet())
			values.put(key, EmojiUtils.convert(params.get(key), 0));
		// With no filter loaded yet the values are dropped, but the tab still reloads.
		if (activity.pageData != null)
			activity.pageData.update(values, 0);
		// Cleared first so the old filter's rows do not show.
		activity.bookAdapter.setItems(null);
		int bookTab = activity.getBookType();
		// A book tab already shown is rebuilt directly with no delay; otherwise selecting it does
		// the reload.
		if (activity.titleBar.getSelectedIndex() == bookTab)
			activity.refreshPage(bookTab, 0);
		else
			activity.titleBar.setSelected(bookTab);
	}
}
