/*
 * Routes item view requests from BookItemView and CardItemView rows back to the owning adapter's
 * createItemView, with forList set to false.
 */
package com.dorvetra.park.adapter;

import com.dorvetra.park.widget.ItemView;
import com.dorvetra.park.widget.ViewProvider;

class TypedListViewProvider implements ViewProvider {

	final TypedListAdapter adapter;
	
	TypedListViewProvider(TypedListAdapter typedListAdapter) {
		adapter=typedListAdapter;
	}

	@Override
	public ItemView createView(int type) {
		return adapter.createItemView(type,false);
	}

	
}
