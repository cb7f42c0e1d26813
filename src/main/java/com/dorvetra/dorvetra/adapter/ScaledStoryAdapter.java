/*
 * Builds item views for a footer list, where only album items in category 48 get a BlockItemView;
 * every other type, including non-album category 48 items, returns null. The block view is drawn
 * 6% larger than the adapter scale, so a scale of 1.0 becomes 1.06. Views that listen to downloads
 * are tracked by weak reference.
 */
package com.dorvetra.dorvetra.adapter;

import android.app.Activity;

import com.dorvetra.park.adapter.FooterListAdapter;
import com.dorvetra.park.widget.CloseCallback;
import com.dorvetra.park.widget.ItemView;
import com.dorvetra.service.download.DownloadListener2;
import com.dorvetra.util.ResourceTypeHelper;
import com.dorvetra.dorvetra.storyitem.BlockItemView;

import java.lang.ref.WeakReference;

public class ScaledStoryAdapter extends FooterListAdapter {
	public ScaledStoryAdapter(Activity activity, CloseCallback listener) {
		super(activity, listener);
	}
	
	@Override
	public ItemView createItemView(int itemType, boolean selectable) {
		ItemView view = null;
		
		int category = ResourceTypeHelper.getCategory(itemType); 
		boolean isAlbum = ResourceTypeHelper.isAlbum(itemType);
		
		if (category == 48) {
			if (isAlbum) {
				view = new BlockItemView(activity, scale * 1.06F, selectable, true);
			}
		}
		if (view != null && view instanceof DownloadListener2) {
			listeners.add(new WeakReference<DownloadListener2>((DownloadListener2) view));
		}
		return view;
	}
	
}
