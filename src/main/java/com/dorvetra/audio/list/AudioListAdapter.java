/*
 * Section list adapter for audio that creates row views and, on each data change, rebuilds an
 * AudioAlbum from the section's items for playback. In category 64, every non-album type other
 * than 66 gets a list item view, so unlisted types still get a row; categories other than 80 and
 * 64 return null.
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
import com.dorvetra.park.widget.ItemView;
import com.dorvetra.service.download.DownloadListener2;
import com.dorvetra.util.ResourceTypeHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class AudioListAdapter extends SectionListAdapter
{
	private AudioAlbum player;
	private ItemActionListener mediaSource;
	
	public AudioListAdapter(Activity activity, ItemActionListener ms)
	{
		super(activity);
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
				view = new AudioListItemView(activity, scale, mediaSource, null, true);
		} else if(category == 64) {
			if(album)
				view = new SeriesItemView(activity, scale, albumAllowed);
			else if(resType == 66)
				view = new AudioItemView(activity, scale);
			else
				view = new AudioListItemView(activity, scale, mediaSource, null, true);
		}
		if((view != null) && (view instanceof DownloadListener2)) {
			// Weak references let the inherited list reach download listeners without keeping the
			// row views reachable by itself.
			listeners.add(new WeakReference<DownloadListener2>((DownloadListener2)view));
		}
		return view;
	}
	
	@Override
	public void onDataChanged()
	{
		// player is reset first, so for sections of other types getPlayer returns null.
		player = null;
		int sectionType = getSectionType();
		if((sectionType == 64) || (sectionType == 65) || (sectionType == 80)) {
			// The album type is the section type passed through markAlbum. Its source id is built
			// from the section title and that type, and the section id goes to setLastSyncTime.
			player = new AudioAlbum(ResourceTypeHelper.markAlbum(getSectionType()));
			player.setLastSyncTime(getSectionId());
			String albumId = AudioAlbum.buildSourceId(getSectionTitle(), player.getType());
			player.setSourceId(albumId);
			ArrayList items = getItems();
			if(items != null && items.size() > 0) {
				Iterator iter = items.iterator();
				do {
					if(!iter.hasNext()) {
						break;
					}
					Object item = iter.next();
					// Only AudioItem entries join the album; all other entries are skipped.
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
