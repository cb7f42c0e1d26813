/*
 * Handles taps on the header's more link: it forwards the header's current dataId to onPlay, or
 * shows a toast when the listener is null or dataId is null or empty.
 */
package com.dorvetra.ecloud.course;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

class MoreClickListener implements View.OnClickListener {
	private final CourseActionListener listener;
	private final Context context;
	final CourseActionHeader header;

	MoreClickListener(CourseActionHeader owner, CourseActionListener listener, Context context){
		this.header = owner;
		this.listener = listener;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		if(listener!=null){
			if(header.dataId!=null && !"".equals(header.dataId)){
				listener.onPlay(header.dataId);
			}else{
				Toast.makeText(context, "圈子数据加载失败", Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(context, "无法处理点击事件", Toast.LENGTH_SHORT).show();
		}
	}
}
