/*
 * Supplies HuibenCardView cards to a TypedListAdapter configured with a ParamHandler; only type
 * 112 produces a card.
 */
package com.dorvetra.huiben.adapter;

import android.app.Activity;

import com.dorvetra.huiben.widget.HuibenCardView;
import com.dorvetra.park.adapter.TypedListAdapter;
import com.dorvetra.park.widget.ItemView;
import com.dorvetra.park.widget.ParamHandler;
import com.dorvetra.service.download.DownloadListener2;

import java.lang.ref.WeakReference;

public class HuibenVideoAdapter extends TypedListAdapter {

	public HuibenVideoAdapter(Activity activity,  ParamHandler paramHandler) {
		super(activity,paramHandler);
	}

	@Override
	public ItemView createItemView(int type, boolean isPortrait) {
		HuibenCardView itemContainer = null;
		if (type == 112) {
			// isPortrait becomes the card's usePadding flag, so only portrait cards get the scaled
			// side padding.
			itemContainer = new HuibenCardView(activity, scale, isPortrait);
		} 
		// Cards that implement DownloadListener2 are registered through a WeakReference.
		if(null != itemContainer && itemContainer instanceof DownloadListener2) {
			listeners.add(new WeakReference<DownloadListener2>((DownloadListener2) itemContainer));
		}
		return itemContainer;
	}	
}
