/*
 * Supplies item views to a parent adapter by calling its createItemView with the requested type
 * and false as second argument.
 */
package com.dorvetra.park.adapter;

import com.dorvetra.park.widget.ItemView;
import com.dorvetra.park.widget.ViewProvider;

class AlbumItemFactory implements ViewProvider {
	final ParkListAdapter owner;

	AlbumItemFactory(ParkListAdapter owner) {
		this.owner = owner;
	}

	@Override
	public ItemView createView(int type) {
		return owner.createItemView(type, false);
	}
}
