/*
 * Adapter for the downloaded-books list that adds an edit mode with multi-select and delete.
 * Selection is kept as item codes in selectedIds, while allSelected and anySelected track whether
 * every item or some item is chosen. toggleSelection, selectAll, clearSelection and deleteSelected
 * keep these three in step. When hosted by MyDownDorveTraActivity, selection changes and every
 * notifyDataSetChanged call back into the activity to refresh its edit bar and set the footer
 * text.
 */
package com.dorvetra.dorvetra.adapter;

import android.app.Activity;
import android.widget.Toast;

import com.dorvetra.data.Resource;
import com.dorvetra.park.adapter.FooterListAdapter;
import com.dorvetra.park.cache.ShelfDao;
import com.dorvetra.park.ui.EditActionListener;
import com.dorvetra.park.widget.CloseCallback;
import com.dorvetra.park.widget.ItemView;
import com.dorvetra.service.download.DownloadListener2;
import com.dorvetra.util.AppManager;
import com.dorvetra.dorvetra.activity.MyDownDorveTraActivity;
import com.dorvetra.dorvetra.book.PaidBook;
import com.dorvetra.dorvetra.storyitem.BookItemListener;
import com.dorvetra.dorvetra.storyitem.TellStoryItemView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SelectableDownloadAdapter extends FooterListAdapter implements EditActionListener {
	private BookItemListener listener;
	
	private boolean editMode;
	/**
	 * Holds Resource codes, matched against items by equals; comparing its size with items.size
	 * decides allSelected.
	 */
	private ArrayList<String> selectedIds;
	private boolean allSelected;
	private boolean anySelected;
	private Activity activity2;
	
	
	public SelectableDownloadAdapter(Activity activity, BookItemListener listener, CloseCallback load_retry) {
		super(activity, load_retry);
		
		this.editMode = false;
		this.allSelected = false;
		this.anySelected = false;
		this.activity2 = activity;
		
		this.listener = listener;
		selectedIds = new ArrayList<String>();
	}
	
	@Override
	public ItemView createItemView(int itemType, boolean recyle) {
		ItemView view = null;
		if (itemType == 48) {
			view = new TellStoryItemView(activity2, scale, listener, this);
		}
		if (view != null && view instanceof DownloadListener2) {
			listeners.add(new WeakReference<DownloadListener2>((DownloadListener2) view));
		}
		return view;
	}
	
	/**
	 * Leaving edit mode drops the whole selection; entering it keeps whatever was already
	 * selected.
	 */
	@Override
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		if (!editMode) {
			selectedIds.clear();
			allSelected = false;
			anySelected = false;
		} 		
		notifyDataSetChanged();

	}
	
	/**
	 * Returns true only when the id was added. Example with three items: selecting the third code
	 * makes the size 3 equal items.size, so allSelected turns true. Unselecting it then clears
	 * allSelected, and removing the last code clears anySelected.
	 */
	@Override
	public synchronized boolean toggleSelection(String id) {
		boolean selected = false;
		
		// set when the all/any selection state changes and the edit bar needs a refresh
		boolean modify = false;
		if (selectedIds.contains(id)) {
			selectedIds.remove(id);
			
			if (allSelected) {
				allSelected = false;
				modify = true;
			}
			if (selectedIds.size() == 0) {
				anySelected = false;
				modify = true;
			}
			if (modify &&  activity2 instanceof MyDownDorveTraActivity) {
				((MyDownDorveTraActivity)activity2).setEditMode(allSelected);
			}
		
		} else {
			selectedIds.add(id);
			selected = true;

			modify |= selectedIds.size() == items.size();
			if (modify) {
				this.allSelected = true;
			}
			// The first selection flips anySelected, which alone is enough to refresh the edit
			// bar.
			if (!anySelected) {
				anySelected = true;
				modify = true;
			}
			if (modify && activity2 instanceof MyDownDorveTraActivity) {
				((MyDownDorveTraActivity)activity2).setEditMode(false);
			}
		}  
		
		return selected;
	}
	
	@Override
	public synchronized boolean isSelected(String id) {
		return selectedIds.contains(id);
	}
	
	@Override
	public synchronized boolean clearSelection() {
		selectedIds.clear();
		allSelected = false;
		anySelected = false;
		notifyDataSetChanged();
		return true;
	}
	
	@Override
	public synchronized boolean isAllSelected() {
		return allSelected;
	}

	@Override
	public synchronized boolean selectAll() {
		// An empty list leaves the selection untouched; the method returns false on every path.
		if (items.size() > 0) {
			selectedIds.clear();
			for (Object item : items) {
				selectedIds.add(((Resource) item).getCode());
			}
			allSelected = true;
			anySelected = true;
			notifyDataSetChanged();
		}
		return false;
	}
	
	@Override
	public synchronized boolean hasSelection() {
		return anySelected;
	}
	
	@Override
	public boolean hasItems() {
		return super.hasItems();
	}
	
	@Override
	public boolean isEditMode() {
		return editMode;
	}

	@Override
	public boolean deleteSelected() {
		// When the shelf delete fails, the selection stays intact and only a toast is shown. Flags
		// are reset only on success or when nothing was selected.
		if (selectedIds.size() > 0) {
			ShelfDao dao = AppManager.getInstanceFor(activity2).getStorageHelper();
			if (dao.deleteShelfBooks(selectedIds)) {
				
				// Matching items are gathered first and removed from items in a later pass, so the
				// inner scan over items never runs on a list being changed. Null or empty codes
				// are skipped.
				ArrayList<PaidBook> selectedItems = new ArrayList<PaidBook>(selectedIds.size());
				for (String code : selectedIds) {
					if (code != null && !"".equals(code)) {
						for (Resource item : (ArrayList<Resource>) items) { 
							if (code.equals(item.getCode())) {
								selectedItems.add((PaidBook) item);
								break;
							}
						}
					}
				}
				
				selectedIds.clear();
				anySelected = false;
				allSelected = false;

				for (Resource fav : selectedItems) {
					items.remove(fav);
				}
								
				notifyDataSetChanged();
				
				Toast.makeText(activity2, "删除成功！", Toast.LENGTH_LONG).show();
		
			} else {
				Toast.makeText(activity2, "删除失败！", Toast.LENGTH_LONG).show();
			}
		} else {
			anySelected = false;
			allSelected = false;
			notifyDataSetChanged();
		}
		return false;
	}
	
	/**
	 * Runs on every data change, so each refresh resets the host's edit bar via setEditMode(false)
	 * and picks the footer message by whether any items remain.
	 */
	@Override
	public void notifyDataSetChanged() {
		if (activity2 instanceof MyDownDorveTraActivity) {
			((MyDownDorveTraActivity)activity2).setEditMode(false);
			if (hasItems()) {
				getFooter().setStatus(false, "更多精彩，点击进入『星宝听听』看看吧~");
			} else {
				getFooter().setStatus(false, "没有内容哦,点击进入『星宝儿歌』看看吧~");
			}
		}
		
		super.notifyDataSetChanged();
	}
}
