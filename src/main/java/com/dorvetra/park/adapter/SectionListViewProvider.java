/*
 * Routes item view requests from the adapter's nested views back to its createItemView, with
 * forList set to false.
 */
package com.dorvetra.park.adapter;

import com.dorvetra.park.widget.ItemView;
import com.dorvetra.park.widget.ViewProvider;

class SectionListViewProvider implements ViewProvider{

	final SectionListAdapter adapter;
	
	SectionListViewProvider(SectionListAdapter adapter){
		this.adapter=adapter;
	}
	
	@Override
	public ItemView createView(int type) {
		return adapter.createItemView(type,false);
	}

}
