/*
 * Typed list adapter that creates series row views only for album types in categories 80 and 64.
 * Every other type, single items included, yields null, so this adapter renders album rows alone.
 * Any created view that listens for downloads is registered through a weak reference.
 */
package com.dorvetra.audio.list;

import android.app.Activity;

import com.dorvetra.audio.item.SeriesItemView;
import com.dorvetra.park.adapter.TypedListAdapter;
import com.dorvetra.park.widget.ItemView;
import com.dorvetra.park.widget.ParamHandler;
import com.dorvetra.service.download.DownloadListener2;
import com.dorvetra.util.ResourceTypeHelper;

import java.lang.ref.WeakReference;

public class AudioOnlyAdapter extends TypedListAdapter
{
	public AudioOnlyAdapter(Activity swtch, ParamHandler handler)
	{
		super(swtch, handler);
	}
	
	@Override
	public ItemView createItemView(int resType, boolean albumAllowed)
	{
		ItemView view = null;
		int category = ResourceTypeHelper.getCategory(resType);
		boolean album = ResourceTypeHelper.isAlbum(resType);
		if(category == 80) {
			if(album)
				view = new SeriesItemView(activity, scale, albumAllowed);
		} else if(category == 64) {
			if(album)
				view = new SeriesItemView(activity, scale, albumAllowed);
		}
		if((view != null) && (view instanceof DownloadListener2)) {
			listeners.add(new WeakReference<DownloadListener2>((DownloadListener2)view));
		}
		return view;
	}
}
