/*
 * Backs a grid of color swatches. Each cell paints its ImageView with one color from the array and
 * frames the selected cell with a yellow background, leaving the others transparent. Cells are
 * inflated once and reuse a ColorGridHolder kept in the view tag. setSelectedIndex refreshes the
 * grid at once.
 */
package com.dorvetra.park.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorvetra.huiben.R;

public class ColorGridAdapter extends BaseAdapter{
	int[] colors;
	/**
	 * Defaults to 0, so the first swatch is framed before any selection is made.
	 */
	private int selectedIndex;
	private Context context;
	
	public ColorGridAdapter(Context context,int[] colors){
		this.context=context;
		this.colors=colors;
	}
	
	public void setSelectedIndex(int i){
		this.selectedIndex=i;
		// Redraws right away so the yellow frame moves to the new cell.
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {

		return colors.length;
	}

	@Override
	public Object getItem(int ind) {

		return colors[ind];
	}

	@Override
	public long getItemId(int ind) {

		// Ids are plain positions, so two cells with the same color still get distinct ids.
		return ind;
	}

	@Override
	public View getView(int ind, View convert, ViewGroup parent) {
		View itemLayout = null;
		ColorGridHolder holder = null;
		try {
			if (convert == null) {
				itemLayout = View.inflate(context,R.layout.drawgame_colors_grid_item, null);
				holder = new ColorGridHolder(this);
				holder.colorView = (ImageView) itemLayout.findViewById(R.id.drawgame_grid_item_color);
				holder.layout = (LinearLayout) itemLayout.findViewById(R.id.drawgame_grid_item_ll);
				itemLayout.setTag(holder);
			} else {
				itemLayout = convert;
				holder = (ColorGridHolder) itemLayout.getTag();
			}
			holder.colorView.setBackgroundColor(colors[ind]);
			if(ind==selectedIndex){
				holder.layout.setBackgroundColor(Color.YELLOW);
			}else{
				// A recycled cell may have been the selected one, so the frame is cleared
				// explicitly.
				holder.layout.setBackgroundColor(Color.TRANSPARENT);				
			}
		} catch (Exception e) {
			// Any failure is only logged; the method then returns whatever itemLayout holds at
			// that point.
			e.printStackTrace();
		}
		return itemLayout;
	}

}
