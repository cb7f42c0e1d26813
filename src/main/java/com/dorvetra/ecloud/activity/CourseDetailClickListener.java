/*
 * Any click on the view this is attached to calls onProgress(0) on the course-detail activity.
 */
package com.dorvetra.ecloud.activity;

import android.view.View;

class CourseDetailClickListener implements View.OnClickListener{
	final ECloudCourseDetailAct activity;
	CourseDetailClickListener(ECloudCourseDetailAct parent){
		this.activity = parent;
	}
	@Override
	public void onClick(View v) {
		activity.onProgress(0);
	}
}
