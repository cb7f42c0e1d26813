/*
 * Places two BookItemView cards side by side in one white row, the first pinned left and the
 * second pinned right. Each sits 13 units from its edge and 16 below the top, with 34 units of
 * bottom padding. bind hands each card its CourseItem, with nav type 1 for the first and 2 for the
 * second.
 */
package com.dorvetra.ecloud.course;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;

import com.dorvetra.ecloud.model.CourseItem;

public class PairLayout extends RelativeLayout {
	
	private BookItemView prevItem;
	private BookItemView nextItem;
	
	public PairLayout(Context context,CourseActionListener listener, float scale) {
		super(context);
		this.setBackgroundColor(Color.WHITE);
		this.setPadding(0, 0, 0, (int)(34*scale));
		
		int u_margin = (int)(16*scale);
		int h_margin = (int)(13*scale);
		
		//上一课
		prevItem = new BookItemView(context, scale, listener);
		nextItem = new BookItemView(context, scale, listener);
		 
		// Each card is sized by its own getRealWidth and getRealHeight, so the gap between the two
		// cards is whatever width is left over.
		LayoutParams layoutParams = new LayoutParams(prevItem.getRealWidth(),prevItem.getRealHeight());
		layoutParams.topMargin = u_margin;
		layoutParams.leftMargin = h_margin;
		prevItem.setLayoutParams(layoutParams);
		this.addView(prevItem);
		
		//下一课
		layoutParams = new LayoutParams(nextItem.getRealWidth(),nextItem.getRealHeight());
		layoutParams.addRule(ALIGN_PARENT_RIGHT);
		layoutParams.topMargin = u_margin;
		layoutParams.rightMargin = h_margin;
		nextItem.setLayoutParams(layoutParams);
		this.addView(nextItem);
	}

	/**
	 * 绑定上下节课
	 * @param prevItem
	 * @param nextItem
	 */
	public void bind(CourseItem prevItem,CourseItem nextItem,boolean isLesson) {
		this.prevItem.bindWithNavType(prevItem,isLesson,1);
		this.nextItem.bindWithNavType(nextItem,isLesson,2);
	}

	public BookItemView getNext() {
		return nextItem;
	}

	public BookItemView getPrev() {
		return prevItem;
	}
}
