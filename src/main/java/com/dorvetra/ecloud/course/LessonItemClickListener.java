/*
 * On tap, reports the owner's current course id, name and lock flag to the owner's listener; it
 * does nothing when that listener is null.
 */
package com.dorvetra.ecloud.course;

import android.view.View;

class LessonItemClickListener implements View.OnClickListener {

	final LessonItemView owner;
	
	LessonItemClickListener(LessonItemView owner){
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		if(owner.listener!=null){
			owner.listener.onCourseUpdate(owner.courseId,owner.courseName,owner.locked);
		}
	}

}
