/*
 * Reacts to a tab selection by finding the category key at that position in the activity's cache
 * map. It loads that category's items into the list adapter and scrolls the list back to the top.
 */
package com.dorvetra.huiben.activity;

import com.dorvetra.park.widget.OnIndexSelectedListener;
import com.dorvetra.park.rule.Config;

import java.util.ArrayList;
import java.util.Iterator;

class CategorySelectListener implements OnIndexSelectedListener {

	final MyHuibenActivity activity;
	
	CategorySelectListener(MyHuibenActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onIndexSelected(int position) {
		// Out-of-range positions are ignored, so the loop below always reaches a key.
		if (position < 0 || position >= activity.cache.size())
			return;
		
		Config key = null;
		Iterator it = activity.cache.keySet().iterator();
		// The map has no indexed access, so the iterator is advanced once per skipped key; e.g.
		// position 2 skips two keys and takes the third.
		for (int i = 0; i <= position; ++i) {
			if (i == position) {
				key = (Config)it.next();
				break;
			} else {
				it.next();
			}
		}
			
		ArrayList values = (ArrayList) activity.cache.get(key);
		activity.adapter.setItems(values, key.getPriority(), key.getName(), 
				activity.tabBar.getSelectedTag());
		activity.listView.setSelection(0);	
	}

}
