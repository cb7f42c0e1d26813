/*
 * Passes a BookItemView's item view requests to the owning adapter's createItemView, with forList
 * set to false.
 */
package com.dorvetra.park.adapter;

import com.dorvetra.park.widget.ItemView;
import com.dorvetra.park.widget.ViewProvider;

/**
 * 带页脚的列表视图提供器
 * 
 */
class FooterListViewProvider implements ViewProvider{

	final FooterListAdapter adapter;
	
	FooterListViewProvider(FooterListAdapter adapter) {
		this.adapter=adapter;
	}

	@Override
	public ItemView createView(int type) {
		return adapter.createItemView(type,false);
	}

	
}
