/*
 * Feeds a narrow ListView of PostList catalog names, with the row at selectedPosition drawn in a
 * highlight color and a right-aligned icon. The constructor works out row size and text size from
 * the app's uniform scale, then resizes and pads the ListView it is given, so that list must
 * already have layout params. getView builds each row in code once and keeps its views in a
 * CatalogViewHolder tag. Each bind sets the name, the color and the icon visibility, and
 * setSelectedPosition moves the highlight and rebinds.
 */
package com.dorvetra.group.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.group.model.PostList;
import com.dorvetra.huiben.R;
import com.dorvetra.util.AppManager;

import java.util.ArrayList;

public class CatalogAdapter extends BaseAdapter {
	private Context context;
	private ArrayList items;
	private int itemWidth = 0;
	private int itemHeight = 0;
	private float textSize = 0;
	private Bitmap selectedIcon;
	/**
	 * Starts at 0, so the first row is highlighted until setSelectedPosition is called; a value
	 * outside 0..count-1 highlights no row.
	 */
	private int selectedPosition = 0;

	public CatalogAdapter(Activity context, ArrayList items, ListView lv){
		this.context = context.getApplicationContext();
		this.items = items;
		
		// With scale 1.0 on a 1080-pixel-wide screen: rows are 130 high, 200 is below 1080/4 =
		// 270, so the width becomes 270, and the text is 36 px.
		float scale = AppManager.getUniformScale(context);
		itemHeight = (int) (130f * scale);
		itemWidth = (int) (200f * scale);
		int minWidth = AppManager.getScreenWidth(context) / 4;
		itemWidth = (itemWidth > minWidth)?itemWidth:minWidth;
		textSize = 36f * scale;

		// One decoded bitmap is shared by the icon views of every row.
		selectedIcon = AppManager.decodeResource(this.context.getResources(), R.drawable.group_list_catalog_selectedicon);
		
		lv.getLayoutParams().width = itemWidth;
		// A quarter of a row height pads the top and bottom, e.g. 130/4 = 32 px.
		lv.setPadding(0, itemHeight / 4, 0, itemHeight / 4);
	}

	public void setSelectedPosition(int position)
	{
		selectedPosition = position;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return items.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View convertView, ViewGroup arg2) {
		CatalogViewHolder holder = null;
		if(convertView == null){
			holder = new CatalogViewHolder(this);
			RelativeLayout rl = new RelativeLayout(context);		
			convertView = rl;
			holder.rootLayout = rl; 
			holder.rootLayout.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));

			holder.nameText = new TextView(context);
			holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			holder.nameText.setSingleLine();
			holder.nameText.setEllipsize(TextUtils.TruncateAt.END);	
			RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layout.addRule(RelativeLayout.CENTER_IN_PARENT);
			holder.nameText.setLayoutParams(layout);
			rl.addView(holder.nameText);
			
			holder.selectedIcon = new ImageView(context);
			holder.selectedIcon.setImageBitmap(selectedIcon);			
			layout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layout.addRule(RelativeLayout.CENTER_VERTICAL);
			holder.selectedIcon.setLayoutParams(layout);
			rl.addView(holder.selectedIcon);
			
			convertView.setTag(holder);
		}
		else{
			holder = (CatalogViewHolder)convertView.getTag();
		}
		// Each list element must be a PostList, or this cast throws.
		PostList t = (PostList) getItem(arg0);

		holder.nameText.setText(t.name);
		if(selectedPosition == arg0)
		{
			holder.nameText.setTextColor(0xff8fa1c7);	
			holder.selectedIcon.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.nameText.setTextColor(0xff666666);
			// GONE rather than INVISIBLE, so unselected rows keep no space for the icon.
			holder.selectedIcon.setVisibility(View.GONE);
		}
		return convertView;
	}
}
