/*
 * Shows a header for a Grade: the grade name on top, then a teacher line and a red count line side
 * by side below it, then a thin divider. The constructor lays out the views once and anchors their
 * rules to ids 1 and 2. setData only changes their text, so it can be called again to refresh the
 * header.
 */
package com.dorvetra.ecloud.course;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.ecloud.model.Grade;

public class CourseInfoView  extends RelativeLayout{
	public CourseInfoView(Context context, float unit) {
		super(context);
		int margin = (int) (40*unit);
		int marginTop = (int) (32*unit);
		titleView = new TextView(context);
		titleView.setId(1);
		titleView.setGravity(Gravity.LEFT);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32*unit);
		titleView.setTextColor(0xff333333);
		LayoutParams titleLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		titleLayoutParams.leftMargin = margin;
		titleLayoutParams.rightMargin = margin;
		titleLayoutParams.topMargin = marginTop;
		titleView.setLayoutParams(titleLayoutParams);
		addView(titleView);
		
		teacherView = new TextView(context);
		teacherView.setId(2);
		teacherView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28*unit);
		teacherView.setTextColor(0xff999999);
		teacherView.setGravity(Gravity.LEFT);
		LayoutParams teacherViewLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		teacherViewLayoutParams.addRule(RelativeLayout.BELOW, 1);
		teacherViewLayoutParams.topMargin = (int) (8*unit);
		teacherViewLayoutParams.leftMargin = margin;
		teacherView.setLayoutParams(teacherViewLayoutParams);
		addView(teacherView);
		
		countView = new TextView(context);
		countView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28*unit);
		countView.setTextColor(0xffff0000);
		countView.setGravity(Gravity.LEFT);
		LayoutParams countViewLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		countViewLayoutParams.addRule(RelativeLayout.BELOW, 1);
		countViewLayoutParams.topMargin = (int) (8*unit);
		// The count sits to the right of the teacher line (id 2) with a 40-unit gap, not below it.
		countViewLayoutParams.addRule(RelativeLayout.RIGHT_OF, 2);
		countViewLayoutParams.leftMargin = (int) (40*unit);
		countViewLayoutParams.rightMargin = margin;
		countView.setLayoutParams(countViewLayoutParams);
		addView(countView);
		
		View line = new View(context);
		line.setBackgroundColor(0xffcccccc);
		// The divider is 2 px thick when unit exceeds 1.0 and 1 px otherwise. For example, unit
		// 1.5 gives 2 px and unit 1.0 gives 1 px.
		LayoutParams lineLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, unit>1.0f?2:1);
		lineLayoutParams.addRule(RelativeLayout.BELOW, 2);
		lineLayoutParams.topMargin = marginTop;
		lineLayoutParams.leftMargin = margin/2;
		lineLayoutParams.rightMargin = margin/2;
		line.setLayoutParams(lineLayoutParams);
		addView(line);
	}

	private TextView titleView;
	private TextView teacherView;
	private TextView countView;
	
	public void setData(Grade grade){
		// A null grade shows fixed placeholder text and a count of 0 instead of throwing.
		if(grade==null){
			titleView.setText("信息获取失败");
			teacherView.setText("班主任：");
			countView.setText("人数 "+0);
		}else{
			titleView.setText(grade.getGradeName());
			// The labels are fixed prefixes, and the grade's getIconUrl and getUserType values are
			// appended as they are.
			teacherView.setText("班主任："+grade.getIconUrl());
			countView.setText("人数 "+grade.getUserType());
		}
	}
}
