/*
 * Shows a list of Grade items, one CourseInfoView per row, sized by the scale given at
 * construction. setItems copies the given items into the adapter's own list and redraws. getView
 * rebinds a recycled CourseInfoView when it gets one, and otherwise creates a new one.
 */
package com.dorvetra.ecloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorvetra.ecloud.course.CourseInfoView;
import com.dorvetra.ecloud.model.Grade;

import java.util.ArrayList;

public class BookListAdapter extends BaseAdapter {

	private Context context = null;
	private ArrayList items = new ArrayList();
	private float scale = 1.0f;
	
	public BookListAdapter(Context context, float scale) {
		this.context = context;
		this.scale = scale;
	}
	
	/**
	 * Null or empty input just clears the list; any item that is not a Grade would fail the cast
	 * in getView.
	 */
	public void setItems(ArrayList items) {
		this.items.clear();
		if (items!=null && items.size()>0) this.items.addAll(items);
		notifyDataSetChanged();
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView != null && convertView instanceof CourseInfoView) {
			CourseInfoView itemView = (CourseInfoView) convertView;
			itemView.setData((Grade) getItem(position));
			
		} else {
			CourseInfoView itemView = new CourseInfoView(context, scale);
			convertView = itemView;
			itemView.setData((Grade) getItem(position));
		}
		
		return convertView;
	}
}
