/*
 * Section list adapter for an editable audio list in which rows can be selected by code and
 * deleted. onDataChanged counts the selectable entries into itemCount and rebuilds the playback
 * album. toggleSelection then compares the selection against that count to keep the allSelected
 * and selectionActive flags, so onDataChanged must run before selecting. Row views receive this
 * adapter so they can query and change the selection. Every notifyDataSetChanged also reports to
 * the SelectionListener, which must therefore be non-null.
 */
package com.dorvetra.audio.list;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dorvetra.audio.album.AudioAlbum;
import com.dorvetra.audio.album.AudioItem;
import com.dorvetra.audio.item.AudioItemView;
import com.dorvetra.audio.item.AudioListItemView;
import com.dorvetra.audio.item.ItemActionListener;
import com.dorvetra.audio.item.SeriesItemView;
import com.dorvetra.data.Resource;
import com.dorvetra.park.adapter.SectionListAdapter;
import com.dorvetra.park.rule.Group;
import com.dorvetra.park.ui.EditActionListener;
import com.dorvetra.park.widget.BookItemView;
import com.dorvetra.park.widget.CloseCallback;
import com.dorvetra.park.widget.ItemView;
import com.dorvetra.service.download.DownloadListener2;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ResourceTypeHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class SelectableAudioAdapter extends SectionListAdapter implements EditActionListener
{
	/**
	 * Codes of the selected resources, held as strings; toggleSelection keeps each code at most
	 * once.
	 */
	private ArrayList selectedIds;
	private boolean allSelected;
	/**
	 * Set on the first added id or by selectAll. Cleared when the selection empties, on
	 * clearSelection, when edit mode ends and after a deletion.
	 */
	private boolean selectionActive;
	private SelectionListener selectionListener;
	private boolean editMode;
	private AudioAlbum player;
	private ItemActionListener mediaSource;
	/**
	 * Number of selectable resources, with each group's members counted; set in onDataChanged.
	 */
	private int itemCount;
	
	public SelectableAudioAdapter(Activity activity, CloseCallback closeCb, ItemActionListener ms, SelectionListener slis)
	{
		super(activity, closeCb);
		allSelected = false;
		selectionActive = false;
		editMode = false;
		itemCount = 0;
		mediaSource = ms;
		selectionListener = slis;
		selectedIds = new ArrayList();
	}
	
	@Override
	public ItemView createItemView(int resType, boolean listable)
	{
		ItemView view = null;
		int category = ResourceTypeHelper.getCategory(resType);
		boolean album = ResourceTypeHelper.isAlbum(resType);
		// Passing this adapter lets series and list item views work with the selection; audio item
		// views for type 66 do not receive it.
		if(category == 80) {
			if(album)
				view = new SeriesItemView(activity, scale, listable, this);
			else
				view = new AudioListItemView(activity, scale, mediaSource, this, false);
		} else if(category == 64) {
			if(album)
				view = new SeriesItemView(activity, scale, listable, this);
			else if(resType == 66)
				view = new AudioItemView(activity, scale);
			else
				view = new AudioListItemView(activity, scale, mediaSource, this, false);
		}
		if((view != null) && (view instanceof DownloadListener2)) {
			listeners.add(new WeakReference<DownloadListener2>((DownloadListener2)view));
		}
		return view;
	}
	
	@Override
	public void onDataChanged()
	{
		itemCount = 0;
		ArrayList items = getItems();
		// Each Resource counts as one and each Group as its member count: two resources and a
		// three-member group give 5.
		for(Object entry : items) {
			if(entry instanceof Resource)
				itemCount++;
			else
			if(entry instanceof Group)
				itemCount += ((Group)entry).getItems().size();
		}

		player = null;
		int sectionType = getSectionType();
		if((sectionType == 64) || (sectionType == 65) || (sectionType == 80)) {
			player = new AudioAlbum(ResourceTypeHelper.markAlbum(getSectionType()));
			player.setLastSyncTime(getSectionId());
			// The source id is built by buildTrackId from the section title and the album type.
			String albumId = AudioAlbum.buildTrackId(getSectionTitle(), player.getType());
			player.setSourceId(albumId);
			if(items != null && items.size() > 0) {
				Iterator iter = items.iterator();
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
	
	@Override
	public void setEditMode(boolean mode)
	{
		editMode = mode;
		// Leaving edit mode drops the whole selection, so the next edit session starts empty.
		if(!editMode) {
			selectedIds.clear();
			allSelected = false;
			selectionActive = false;
		}
		notifyDataSetChanged();
	}
	
	// returns true only when the id was added to the selection
	@Override
	public synchronized boolean toggleSelection(String id)
	{
		boolean changed = false;
		// Removing an id fires the listener only when allSelected or selectionActive had to flip,
		// and the call then returns false.
		if(selectedIds.contains(id)) {
			selectedIds.remove(id);
			boolean notify = false;
			if(allSelected) {
				allSelected = false;
				notify = true;
			}
			if(selectedIds.size() == 0) {
				selectionActive = false;
				notify = true;
			}
			if(notify)
				selectionListener.onSelectionChanged();
		} else {
			selectedIds.add(id);
			// With itemCount 3 and two ids already selected, adding a third makes the size 3, sets
			// allSelected and fires the listener once, even if selectionActive also flips.
			if(selectedIds.size() == itemCount) {
				allSelected = true;
				changed = true;
			}
			if(!selectionActive) {
				selectionActive = true;
				changed = true;
			}
			if(changed)
				selectionListener.onSelectionChanged();
			changed = true;
		}
		return changed;
	}
	
	public AudioAlbum getPlayer()
	{
		return player;
	}
	
	@Override
	public synchronized boolean isSelected(String id)
	{
		return selectedIds.contains(id);
	}
	
	@Override
	public synchronized boolean clearSelection()
	{
		selectedIds.clear();
		allSelected = false;
		selectionActive = false;
		notifyDataSetChanged();
		return true;
	}
	
	@Override
	public synchronized boolean isAllSelected()
	{
		return allSelected;
	}
	
	@Override
	public synchronized boolean selectAll()
	{
		ArrayList items = getItems();
		// On an empty list, the current selection is left untouched.
		if(items.size() > 0) {
			selectedIds.clear();
			for(Iterator iter = items.iterator(); iter.hasNext();) {
				Object item = iter.next();
				if(item instanceof Resource) {
					selectedIds.add(((Resource)item).getCode());
					continue;
				}
				if(item instanceof Group) {
					Group group = (Group)item;
					// Group members are cast to Resource to read their codes.
					for(Iterator iter2 = group.getItems().iterator(); iter2.hasNext(); selectedIds.add(((Resource)iter2.next()).getCode()));
				}
			}

			allSelected = true;
			selectionActive = true;
			notifyDataSetChanged();
			// Returns false in both branches; the change is reported through notifyDataSetChanged,
			// which also informs the listener.
			return false;
		} else {
			return false;
		}
	}
	
	@Override
	public synchronized boolean isSelectionActive()
	{
		return selectionActive;
	}
	
	@Override
	public boolean hasItems()
	{
		return super.hasItems();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = convertView;
		Object item = getItem(position);
		// The last position always shows the inherited footer, whatever getItem returns there.
		if(position == getCount() - 1)
			view = footer;
		else
		if(item != null && (item instanceof Group)) {
			Group group = (Group)item;
			// A recycled BookItemView is rebound; otherwise a new one is built, sized to the list
			// width and bound, with a flag for whether this is position 0.
			if(convertView != null && (convertView instanceof BookItemView))
				((BookItemView)convertView).bindData(group, position == 0);
			else {
				BookItemView itemView = new BookItemView(activity, scale, viewProvider);
				itemView.setLayoutParams(new android.widget.AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				itemView.bindData(group, position == 0);
				view = itemView;
			}
		} else
		if(item != null && (item instanceof Resource)) {
			Resource resource = (Resource)item;
			// A recycled view is reused only if it is an ItemView for the same resource type,
			// since createItemView picks a different view class per type.
			if(convertView != null && (convertView instanceof ItemView) && ((ItemView)convertView).getResType() == resource.getType())
				if(convertView instanceof AudioListItemView)
					((AudioListItemView)convertView).bindItemWithFlags(resource, false, resource.getType(), position == 0);
				else
					((ItemView)convertView).bind(resource, resource.getType(), position == 0);
			else {
				ItemView itemView = createItemView(resource.getType(), true);
				// If createItemView returns null, the recycled convertView is returned unchanged.
				if(itemView != null) {
					android.widget.AbsListView.LayoutParams params = new android.widget.AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
					((View)itemView).setLayoutParams(params);
					if(itemView instanceof AudioListItemView)
						((AudioListItemView)itemView).bindItemWithFlags(resource, false, resource.getType(), position == 0);
					else
						itemView.bind(resource, resource.getType(), position == 0);
					view = (View)itemView;
				}
			}
		} else
			view = null;
		return view;
	}
	
	@Override
	public boolean isEditMode()
	{
		return editMode;
	}
	
	@Override
	public boolean deleteSelected()
	{
		// With nothing selected, deletion only resets the flags and refreshes the list.
		if(selectedIds.size() <= 0) {
			selectionActive = false;
			allSelected = false;
			notifyDataSetChanged();
		} else if(ResourceTypeHelper.isAlbum(getSectionType())) {
			boolean result = AppManager.getInstanceFor((Context)activity).getStorageHelper().deleteAudioAlbum(selectedIds);
			// On success the selection and flags are cleared and onItemsDeleted fires; on failure
			// they are kept and only a toast is shown.
			if(result) {
				selectedIds.clear();
				selectionActive = false;
				allSelected = false;
				Toast.makeText(activity, "\u5220\u9664\u6210\u529f\uff01", Toast.LENGTH_LONG).show();
				selectionListener.onItemsDeleted();
			} else {
				Toast.makeText(activity, "\u5220\u9664\u5931\u8d25\uff01", Toast.LENGTH_LONG).show();
			}
		} else {
			boolean result = AppManager.getInstanceFor((Context)activity).getStorageHelper().deleteShelfAudios(selectedIds);
			if(result) {
				selectedIds.clear();
				selectionActive = false;
				allSelected = false;
				Toast.makeText(activity, "\u5220\u9664\u6210\u529f\uff01", Toast.LENGTH_LONG).show();
				selectionListener.onItemsDeleted();
			} else {
				Toast.makeText(activity, "\u5220\u9664\u5931\u8d25\uff01", Toast.LENGTH_LONG).show();
			}
		}
		// Always returns false; the outcome is reported through the toasts and the listener.
		return false;
	}
	
	@Override
	public void notifyDataSetChanged()
	{
		// The listener is called before the list redraws, so setEditMode, clearSelection,
		// selectAll and an empty deleteSelected each also report a selection change.
		selectionListener.onSelectionChanged();
		super.notifyDataSetChanged();
	}
}
