/*
 * Hosts one BookItemView2 on a white background and centres it horizontally at the pixel size that
 * view computes from the scale. Bind calls go straight through to it.
 */
package com.dorvetra.ecloud.course;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;

import com.dorvetra.ecloud.model.CourseItem;

public class BookItemContainer extends RelativeLayout {
	
	private BookItemView2 bookView;

	public BookItemContainer(Context context,float scale, CourseActionListener courseActionListener) {
		super(context);
		this.setBackgroundColor(Color.WHITE);
		bookView  = new BookItemView2(context, scale, courseActionListener);
		// Uses the inner card's own computed size, e.g. 738×456 at scale 1, so the card keeps its
		// design proportions inside the container.
		LayoutParams layoutParams = new LayoutParams(bookView.getRealWidth(), bookView.getRealHeight());
		layoutParams.addRule(CENTER_HORIZONTAL);
		bookView.setLayoutParams(layoutParams);
		this.addView(bookView);
	}

	/**
	 * 绑定课程并刷新
	 * @param item
	 * @param isLesson
	 */
	public void bind(CourseItem item,boolean isLesson) {
		bookView.bind(item, isLesson);
	}

	public BookItemView2 getBookView() {
		return bookView;
	}

}
