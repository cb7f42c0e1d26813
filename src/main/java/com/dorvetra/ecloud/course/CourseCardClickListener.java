/*
 * Handles taps on a CourseCardView by passing the shown course's code to onOpenUrl. A missing
 * listener, course or code shows a short toast instead.
 */
package com.dorvetra.ecloud.course;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

class CourseCardClickListener implements View.OnClickListener {
	private final CourseActionListener listener;
	private final Context context;
	final CourseCardView cardView;
	
	CourseCardClickListener(CourseCardView cardView, CourseActionListener listener, Context context) {
		this.cardView = cardView;
		this.listener = listener;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			// A null course, a null code and an empty code all stop here, so onOpenUrl never
			// receives null or an empty string.
			if (cardView.course==null || cardView.course.getCode()==null || "".equals(cardView.course.getCode())){
		        Toast.makeText(context, "数据加载失败", Toast.LENGTH_SHORT).show();
		        return;
			}
			listener.onOpenUrl(cardView.course.getCode());
		} else {
	        Toast.makeText(context, "无法处理点击事件", Toast.LENGTH_SHORT).show();
		}
	}

}
