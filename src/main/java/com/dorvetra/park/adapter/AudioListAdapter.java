/*
 * Feeds a list view with one row per AudioItem, showing its title and marking the row whose
 * position equals selectedIndex. That row gets a yellow title and a visible state icon; every
 * other row gets a white title and a hidden icon. getView inflates a row layout once and stores an
 * AudioViewHolder in the view's tag, so recycled rows skip the findViewById lookups.
 * setSelectedIndex only stores the index, so the caller must refresh the list for the mark to
 * move.
 */
package com.dorvetra.park.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvetra.huiben.R;
import cn.zalratec.page.AudioItem;

public class AudioListAdapter extends BaseAdapter {
	private int layoutResId;
	private AudioItem[] items;
	private LayoutInflater inflater;
	/**
	 * Starts at 0, so the first row is marked until another index is set.
	 */
	private int selectedIndex = 0;
	private AudioViewHolder viewHolder;

	public AudioListAdapter(Context context, int layoutResId, AudioItem[] items) {
		this.layoutResId = layoutResId;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * No notifyDataSetChanged here, so visible rows keep their old colors until the list redraws.
	 */
	public void setSelectedIndex(int i) {
		selectedIndex = i;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		// Row ids come from each item's own id, not from its position.
		return items[position].getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The holder field is overwritten on every bind; the copy kept in each row's tag is
			// the one that matters.
			viewHolder = new AudioViewHolder(this);
			convertView = inflater.inflate(layoutResId, null);
			viewHolder.titleView = (TextView) convertView
					.findViewById(R.id.audio_item_tv_title);
			viewHolder.stateIcon = (ImageView) convertView
					.findViewById(R.id.audio_item_img_state);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (AudioViewHolder) convertView.getTag();
		}
		AudioItem item = (AudioItem) getItem(position);
		viewHolder.titleView.setText(item.getTitle());

		// Rows are recycled, so both branches must set the color and the visibility, or a reused
		// row would keep the previous row's look.
		if (position == selectedIndex) {
			viewHolder.titleView.setTextColor(Color.YELLOW);
			viewHolder.stateIcon.setVisibility(View.VISIBLE);
		} else {
			viewHolder.titleView.setTextColor(Color.WHITE);
			viewHolder.stateIcon.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

}
