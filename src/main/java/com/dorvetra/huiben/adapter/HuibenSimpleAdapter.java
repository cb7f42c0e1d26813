/*
 * Creates items the same way as HuibenPageAdapter, but through the single-argument
 * SectionListAdapter constructor, so no CloseCallback is passed.
 */
package com.dorvetra.huiben.adapter;

import android.app.Activity;

import com.dorvetra.huiben.widget.HuibenListItemView;
import com.dorvetra.park.adapter.SectionListAdapter;
import com.dorvetra.park.widget.ItemView;
import com.dorvetra.service.download.DownloadListener2;

import java.lang.ref.WeakReference;

public class HuibenSimpleAdapter extends SectionListAdapter {

	public HuibenSimpleAdapter(Activity activity) {
		super(activity);
	}
	
	/**
	 * Does nothing when the data changes.
	 */
	@Override
	public void onDataChanged() {
		
	}
	
	@Override
	public ItemView createItemView(int type, boolean isPortrait) {
		HuibenListItemView itemContainer = null;
		// Only type 112 yields a view; for any other type null is returned and nothing is added to
		// listeners.
		if (type == 112) {
			itemContainer = new HuibenListItemView(activity, scale);
		} 
		if(null != itemContainer && itemContainer instanceof DownloadListener2) {
			listeners.add(new WeakReference<DownloadListener2>((DownloadListener2) itemContainer));
		}
		return itemContainer;
	}	
	
}
