/*
 * Lists AudioItems by title and marks each one whose flag in a boolean row is true, with a yellow
 * title and a visible read icon. loadCheckedStates picks the row at index page from a
 * BoolGridSetting grid. Until it is called, or when that row is empty, every row shows a white
 * title with the icon hidden. Rows reuse a GameViewHolder stored in the view tag.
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

import com.dorvetra.data.BoolGridSetting;
import com.dorvetra.huiben.R;
import cn.zalratec.page.AudioItem;

public class GameListAdapter extends BaseAdapter{
	private int layoutResId;
	private AudioItem[] items;
	GameViewHolder viewHolder;
	LayoutInflater inflater;
	/**
	 * Null until loadCheckedStates runs; getView treats null and empty the same.
	 */
	private boolean[] checkedStates;
	
	public GameListAdapter(Context context,int layoutResId,AudioItem[] items){
		this.layoutResId=layoutResId;
		this.items=items;
		inflater=LayoutInflater.from(context);
	}
	
	public void loadCheckedStates(BoolGridSetting data,int page){
		// No refresh is triggered here; the list must be redrawn for the marks to appear.
		checkedStates = data.getGrid()[page];
	}

	public AudioItem[] getItems(){
		return items;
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
		// Ids are page numbers, not positions.
		return items[position].getPageNumber();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AudioItem item=(AudioItem) getItem(position);
		if(convertView==null){
			viewHolder=new GameViewHolder(this);
			convertView=inflater.inflate(layoutResId, null);
			viewHolder.nameView=(TextView) convertView.findViewById(R.id.game_tv_name);
			viewHolder.readIcon=(ImageView) convertView.findViewById(R.id.game_img_readed);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(GameViewHolder) convertView.getTag();
		}
		viewHolder.nameView.setText(item.getTitle());
		if(checkedStates!=null&&checkedStates.length>0){
			// The list position indexes the flag row directly, so list row i pairs with flag i.
			if (checkedStates[position]) {
				viewHolder.nameView.setTextColor(Color.YELLOW);
				viewHolder.readIcon.setVisibility(View.VISIBLE);
			} else {
				viewHolder.nameView.setTextColor(Color.WHITE);
				viewHolder.readIcon.setVisibility(View.INVISIBLE);
			}
		}else{
			viewHolder.nameView.setTextColor(Color.WHITE);
			viewHolder.readIcon.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}

}
