/*
 * Draws a header row with a bold red title on the left and a grey more link on the right, both 80
 * scaled units tall. Taps on the link go to a MoreClickListener that reads dataId from this
 * header, so setData decides whether a tap calls the listener or shows a toast.
 */
package com.dorvetra.ecloud.course;

import static android.util.TypedValue.COMPLEX_UNIT_PX;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CourseActionHeader extends RelativeLayout {
	
	/**
	 * Package-visible so that MoreClickListener reads the current value at tap time; a null or
	 * empty value makes the tap show a load-failure toast.
	 */
	String dataId = null;
	
	public CourseActionHeader(Context context,CourseActionListener listener, float scale) {
		super(context);
		int titleHeight = (int)(80*scale);
		int margin = (int)(13*scale);
		
		//标题
		TextView title = new TextView(context);
		title.setGravity(Gravity.CENTER);
		title.setTextSize(COMPLEX_UNIT_PX, 38*scale);
		title.setTextColor(0xffcc0000);
		title.setText("课程互动");
		title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,titleHeight);
		layoutParams.leftMargin = margin;
		title.setLayoutParams(layoutParams);
		this.addView(title);
		
		//更多按钮
		TextView moreView = new TextView(context);
		moreView.setGravity(Gravity.CENTER);
		moreView.setTextSize(COMPLEX_UNIT_PX, 38*scale);
		moreView.setTextColor(0xff999999);
		moreView.setText("更多>");
		int gap = (int)(10*scale);
		moreView.setPadding(gap, 0, gap, 0);
		moreView.setOnClickListener(new MoreClickListener(this, listener, context));
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, titleHeight);
		layoutParams.addRule(ALIGN_PARENT_RIGHT);
		layoutParams.rightMargin = margin;
		moreView.setLayoutParams(layoutParams);
		this.addView(moreView);
	}
	
	public void setData(String dataId) {
		this.dataId = dataId;
	}
}
