/*
 * Typed list adapter that turns category 48 items into views: albums become a BlockItemView at the
 * plain adapter scale with its last flag false, and other items become a StoryItemView. Types
 * outside category 48 get no view. Views that listen to downloads are added to the inherited
 * listener list as weak references, so the list does not keep them alive.
 */
package com.dorvetra.dorvetra.adapter;

import android.app.Activity;

import com.dorvetra.park.adapter.TypedListAdapter;
import com.dorvetra.park.widget.ItemView;
import com.dorvetra.park.widget.ParamHandler;
import com.dorvetra.service.download.DownloadListener2;
import com.dorvetra.util.ResourceTypeHelper;
import com.dorvetra.dorvetra.storyitem.BlockItemView;
import com.dorvetra.dorvetra.storyitem.StoryItemView;

import java.lang.ref.WeakReference;

public class StoryAdapter extends TypedListAdapter {

	public StoryAdapter(Activity activity, ParamHandler paramer) {
		super(activity, paramer);
	}

	@Override
	public ItemView createItemView(int itemType, boolean selectable) {
		ItemView view = null;
		
		int category = ResourceTypeHelper.getCategory(itemType);
		boolean isAlbum = ResourceTypeHelper.isAlbum(itemType);
		
		if (category == 48) {
			if (isAlbum) {
				view = new BlockItemView(activity, scale, selectable, false);
			} else {
				view = new StoryItemView(activity, scale);
			}
		}
		if (view != null && view instanceof DownloadListener2) {
			listeners.add(new WeakReference<DownloadListener2>((DownloadListener2) view));
		}
		return view;
	}
}
