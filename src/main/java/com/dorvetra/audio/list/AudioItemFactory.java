/*
 * Adapter that builds list row views from a resource type code, using the category and album flag
 * from ResourceTypeHelper. Album types get a series view. Single items in category 80, or type 65
 * in category 64, get a list item view, type 66 gets an audio item view, and any other type yields
 * null. Views that also listen for downloads are registered through weak references in the
 * inherited listener list.
 */
package com.dorvetra.audio.list;

import android.app.Activity;

import com.dorvetra.audio.item.AudioItemView;
import com.dorvetra.audio.item.AudioListItemView;
import com.dorvetra.audio.item.ItemActionListener;
import com.dorvetra.audio.item.SeriesItemView;
import com.dorvetra.park.adapter.FooterListAdapter;
import com.dorvetra.park.widget.CloseCallback;
import com.dorvetra.park.widget.ItemView;
import com.dorvetra.service.download.DownloadListener2;
import com.dorvetra.util.ResourceTypeHelper;

import java.lang.ref.WeakReference;

public class AudioItemFactory extends FooterListAdapter
{
	private ItemActionListener mediaSource;
	
	public AudioItemFactory(Activity swtch, ItemActionListener ms)
	{
		super(swtch, null);
		mediaSource = ms;
	}
	
	/**
	 * mediaSource stays null with this constructor.
	 */
	public AudioItemFactory(Activity swtch, CloseCallback closeCb)
	{
		super(swtch, closeCb);
	}
	
	@Override
	public ItemView createItemView(int resType, boolean listable)
	{
		ItemView view = null;
		int category = ResourceTypeHelper.getCategory(resType);
		boolean album = ResourceTypeHelper.isAlbum(resType);
		if(category == 80) {
			if(album)
				view = new SeriesItemView(activity, scale, listable);
			else
				view = new AudioListItemView(activity, scale, mediaSource, null, false);
		} else if(category == 64) {
			if(album)
				view = new SeriesItemView(activity, scale, listable);
			else if(resType == 65)
				view = new AudioListItemView(activity, scale, mediaSource, null, false);
			else if(resType == 66)
				view = new AudioItemView(activity, scale);
		}
		if((view != null) && (view instanceof DownloadListener2)) {
			listeners.add(new WeakReference<DownloadListener2>((DownloadListener2)view));
		}
		return view;
	}
}
