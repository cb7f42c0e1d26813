/*
 * Supplies list item views for a footer-capable list adapter: layout id 208 gets a BaikeItemCard
 * built with the inherited activity and scale, and any other id gets null.
 */
package com.dorvetra.baike.adapter;

import android.app.Activity;

import com.dorvetra.baike.view.BaikeItemCard;
import com.dorvetra.park.adapter.FooterListAdapter;
import com.dorvetra.park.widget.CloseCallback;
import com.dorvetra.park.widget.ItemView;

public class PageFactory extends FooterListAdapter{

	public PageFactory(Activity activity, CloseCallback callback) {
		super(activity, callback);
	}

	@Override
	public ItemView createItemView(int layoutId, boolean newViewOnly) {
		if(layoutId == 208)
			return new BaikeItemCard(activity, scale);
		else
			return null;
	}
}
