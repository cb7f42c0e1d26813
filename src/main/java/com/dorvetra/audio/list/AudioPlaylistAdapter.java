/*
 * Section adapter for a playlist that can be closed through a CloseCallback. It creates audio row
 * views and, after each data change, collects the section's audio items into an AudioAlbum exposed
 * by getPlayer. List item views are created with their final flag false, and the item action
 * listener is passed on to them.
 */
package com.dorvetra.audio.list;

import android.app.Activity;

import com.dorvetra.audio.album.AudioAlbum;
import com.dorvetra.audio.album.AudioItem;
import com.dorvetra.audio.item.AudioItemView;
import com.dorvetra.audio.item.AudioListItemView;
import com.dorvetra.audio.item.ItemActionListener;
import com.dorvetra.audio.item.SeriesItemView;
import com.dorvetra.park.adapter.SectionListAdapter;
import com.dorvetra.park.widget.CloseCallback;
import com.dorvetra.park.widget.ItemView;
import com.dorvetra.service.download.DownloadListener2;
import com.dorvetra.util.ResourceTypeHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class AudioPlaylistAdapter extends SectionListAdapter
{
	private AudioAlbum player;
	private ItemActionListener mediaSource;
	
	public AudioPlaylistAdapter(Activity activity, CloseCallback closeCb, ItemActionListener ms)
	{
		super(activity, closeCb);
		mediaSource = ms;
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
			else
				view = new AudioListItemView(activity, scale, mediaSource, null, false);
		} else if(category == 64) {
			// Album types come first; then type 66 gets an audio item view and any other
			// category-64 type gets a list item view, while categories other than 80 and 64 return
			// null.
			if(album)
				view = new SeriesItemView(activity, scale, albumAllowed);
			else if(resType == 66)
				view = new AudioItemView(activity, scale);
			else
				view = new AudioListItemView(activity, scale, mediaSource, null, false);
		}
		if((view != null) && (view instanceof DownloadListener2)) {
			listeners.add(new WeakReference<DownloadListener2>((DownloadListener2)view));
		}
		return view;
	}
	
	@Override
	public void onDataChanged()
	{
		player = null;
		int sectionType = getSectionType();
		// Only section types 64, 65 and 80 produce an album; for any other type, player stays null
		// after the reset above.
		if((sectionType == 64) || (sectionType == 65) || (sectionType == 80)) {
			player = new AudioAlbum(ResourceTypeHelper.markAlbum(getSectionType()));
			player.setLastSyncTime(getSectionId());
			String albumId = AudioAlbum.buildSourceId(getSectionTitle(), player.getType());
			player.setSourceId(albumId);
			ArrayList items = getItems();
			if(items != null && items.size() > 0) {
				Iterator iter = items.iterator();
				// The loop ends when the iterator has no next element; entries that are not
				// AudioItem are skipped.
				do {
					if(!iter.hasNext()) {
						break;
					}
					Object item = iter.next();
					if(item instanceof AudioItem)
						player.addAudioItem((AudioItem)item);
				} while(true);
			}
		}
	}
	
	public AudioAlbum getPlayer()
	{
		return player;
	}
}
