/*
 * Adapts the course-detail activity to the CourseView interface, so a presenter can drive it. Each
 * callback forwards straight to ECloudCourseDetailAct or to Toast, so calls need the UI thread.
 */
package com.dorvetra.ecloud.activity;

import android.widget.Toast;

import com.dorvetra.ecloud.presenter.CourseView;
import com.dorvetra.ecloud.model.CourseDownloadInfo;

class CourseDetailCallback implements CourseView {
	final ECloudCourseDetailAct activity;
	CourseDetailCallback(ECloudCourseDetailAct parent){
		this.activity = parent;
	}
	@Override
	public void dismissProgress() {
		activity.dismissProgress();
	}
	@Override
	public void showMessage(int message, int duration) {
		Toast.makeText(activity, message, duration).show();
	}
	@Override
	public void showBusy(int message, boolean flag) {
		// The string resource id is resolved before showing the dialog, and the flag argument is
		// not read.
		activity.showProgress(activity.getString(message));
	}
	@Override
	public void showCourse(CourseDownloadInfo info) {
		// The trailing 2 is passed unchanged to onDownloadRequested for every course.
		activity.onDownloadRequested(info.getCode(),info.getAltCode(),info.buildDownloadUrl(),2);
	}
	@Override
	public void showText(String text, int duration) {
		Toast.makeText(activity, text, duration).show();
	}	
}
