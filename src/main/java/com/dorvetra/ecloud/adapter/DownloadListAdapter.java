/*
 * Shows CourseItem rows as BookItemView cells and passes download events on to those cells. Each
 * BookItemView created in getView is recorded in listeners, and the DownloadListener2 callbacks
 * loop over that list, handing the task code with a state or progress to every recorded view.
 * setItems stores the items and the compact flag that each bind receives, but it does not notify.
 * The caller must call notifyDataSetChanged afterwards.
 */
package com.dorvetra.ecloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.dorvetra.ecloud.course.BookItemView;
import com.dorvetra.ecloud.course.CourseActionListener;
import com.dorvetra.ecloud.model.CourseItem;
import com.dorvetra.service.download.DownloadListener2;

import java.util.ArrayList;

public class DownloadListAdapter extends BaseAdapter implements DownloadListener2 {

	private Context context = null;
	private ArrayList items = null;
	/**
	 * Every BookItemView this adapter has created, in creation order; each callback sends its
	 * event to all of them.
	 */
	private ArrayList listeners = null;
	private boolean compact = false;
	private CourseActionListener source = null;
	private float scale = 1.0f;
	
	public DownloadListAdapter(Context context, CourseActionListener listener, float scale) {
		this.context = context;
		this.source = listener;
		this.scale = scale;
		items = new ArrayList();
		listeners = new ArrayList();
	}
	
	@Override
	public void onQueueChanged() {
		
	}

	@Override
	public void onTaskRemoved(String code) {
		
	}

	@Override
	public void onStateChanged(String code, int progress) {
		for(Object o : listeners) {
			BookItemView boardView = (BookItemView)o;
			boardView.updateDownloadState(code, progress);
		}
	}

	@Override
	public void onProgress(String code, int progress) {
		for(Object o : listeners) {
			BookItemView boardView = (BookItemView)o;
			boardView.showProgress(code, progress);
		}
	}

	@Override
	public void onTaskAdded(String code) {
		// A newly queued task calls pauseDownload with its code on every cell.
		for(Object o : listeners) {
			BookItemView boardView = (BookItemView)o;
			boardView.pauseDownload(code);
		}
	}

	@Override
	public void onError(String code, int progress) {
		for(Object o : listeners) {
			BookItemView boardView = (BookItemView)o;
			// Errors are sent as state 6 rather than the reported progress value.
			boardView.updateDownloadState(code, 6);
		}
	}
	
	public void setItems(ArrayList items, boolean compact) {
		this.compact = compact;
		this.items.clear();
		if (items!=null && items.size()>0) this.items.addAll(items);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return (position<items.size()) ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CourseItem current = (CourseItem) getItem(position);
		
		if (current!=null) {
			if (convertView!=null && convertView instanceof BookItemView) {
				BookItemView myView = (BookItemView) convertView;
				myView.bind(current, compact);
				
			} else {
				BookItemView myView = new BookItemView(context, scale, source);
				// The cell's size comes from the view itself rather than from the parent list.
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(myView.getRealWidth(), myView.getRealHeight());
				myView.setLayoutParams(lp);
				// Only newly created cells are added here; a recycled cell was already added when
				// it was created.
				listeners.add(myView);
				myView.bind(current, compact);
				convertView = myView;
			}
			
		} else {
			convertView = null;
		}
		
		return convertView;
	}
}
