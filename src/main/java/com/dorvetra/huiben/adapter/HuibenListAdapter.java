/*
 * Supplies item views to a FooterListAdapter list: type 112 gets a HuibenListItemView built with
 * the adapter's activity and scale, and any other type gets null.
 */
package com.dorvetra.huiben.adapter;

import android.app.Activity;

import com.dorvetra.huiben.widget.HuibenListItemView;
import com.dorvetra.park.adapter.FooterListAdapter;
import com.dorvetra.park.widget.CloseCallback;
import com.dorvetra.park.widget.ItemView;
import com.dorvetra.service.download.DownloadListener2;

import java.lang.ref.WeakReference;

public class HuibenListAdapter extends FooterListAdapter {

	public HuibenListAdapter(Activity activity, CloseCallback closeCallback) {
		super(activity, closeCallback);
	}
	
	@Override
	public ItemView createItemView(int type, boolean isPortrait) {
		HuibenListItemView itemContainer = null;
		if (type == 112) {
			itemContainer = new HuibenListItemView(activity, scale);
		} 
		// A view that implements DownloadListener2 goes into the inherited listeners list only
		// through a WeakReference, which does not stop it from being garbage collected.
		if(null != itemContainer && itemContainer instanceof DownloadListener2) {
			listeners.add(new WeakReference<DownloadListener2>((DownloadListener2) itemContainer));
		}
		return itemContainer;
	}	
	
}
