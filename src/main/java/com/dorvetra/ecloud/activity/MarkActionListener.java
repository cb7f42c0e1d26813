/*
 * When onConfirm is called, it shows the progress dialog, then runs a MarkTask for this item and
 * its BookItemView on the shared executor. The handler messages from that task later dismiss the
 * dialog.
 */
package com.dorvetra.ecloud.activity;

import com.dorvetra.util.AppHost;
import com.dorvetra.ecloud.model.CourseItem;
import com.dorvetra.ecloud.course.BookItemView;
import com.dorvetra.ecloud.course.MarkListener;

class MarkActionListener implements MarkListener{
	final ECloudCourseDetailAct activity;
	private final CourseItem course;
	private final BookItemView listener;
	MarkActionListener(ECloudCourseDetailAct parent,CourseItem course,BookItemView listener){
		this.activity = parent;
		this.course = course;
		this.listener = listener;
	}
	
    @Override
    public void onConfirm() {
        activity.showProgress("请稍等···");
        AppHost.executor.execute(new MarkTask(this,course,listener));
    }
}
