/*
 * Supplies item views to a SectionListAdapter that takes a CloseCallback: type 112 gets a
 * HuibenListItemView, any other type gets null, and data changes trigger nothing extra.
 */
package com.dorvetra.huiben.adapter;

import android.app.Activity;

import com.dorvetra.huiben.widget.HuibenListItemView;
import com.dorvetra.park.adapter.SectionListAdapter;
import com.dorvetra.park.widget.CloseCallback;
import com.dorvetra.park.widget.ItemView;
import com.dorvetra.service.download.DownloadListener2;

import java.lang.ref.WeakReference;

public class HuibenPageAdapter extends SectionListAdapter {

	public HuibenPageAdapter(Activity activity, CloseCallback closeCallback) {
		super(activity, closeCallback);
	}
	
	/**
	 * Left empty, so the section adapter's data-change hook has no effect here.
	 */
	@Override
	public void onDataChanged() {
		
	}
	
	@Override
	public ItemView createItemView(int type, boolean isPortrait) {
		HuibenListItemView itemContainer = null;
		if (type == 112) {
			itemContainer = new HuibenListItemView(activity, scale);
		} 
		// Views that are download listeners are held only weakly in the inherited listeners list.
		if(null != itemContainer && itemContainer instanceof DownloadListener2) {
			listeners.add(new WeakReference<DownloadListener2>((DownloadListener2) itemContainer));
		}
		return itemContainer;
	}	
	
}
