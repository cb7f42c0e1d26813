/*
 * Worker job that asks the server to flip a course item's mark. It reports to the course-detail
 * handler with 3 and the BookItemView on success, or 4 and a text otherwise.
 */
package com.dorvetra.ecloud.activity;

import com.dorvetra.ecloud.network.EcCloudApi;
import com.dorvetra.ecloud.model.CourseItem;
import com.dorvetra.ecloud.course.BookItemView;
import com.dorvetra.park.model.ApiResponse;

class MarkTask implements Runnable {
	final MarkActionListener parent;
	private final CourseItem course;
	private final BookItemView listener;
	MarkTask(MarkActionListener parent,CourseItem course,BookItemView listener){
		this.parent = parent;
		this.course = course;
		this.listener = listener;
	}
	@Override
	public void run() {
		// The requested state is the opposite of the local one: an unmarked item sends 1 and a
		// marked one sends 0. The local flag flips only after status 200 and result 0.
		ApiResponse report = EcCloudApi.getInstance().modifyCourseState(parent.activity.gradeId,parent.activity.courseId, course.getSequence(), !course.isMarked()?1:0);
		if(report!=null&&report.getStatus()==200){
			if(report.getResult()==0){
				course.setMarked(!course.isMarked());
				parent.activity.handler.obtainMessage(3,listener).sendToTarget();
			}else{
				parent.activity.handler.obtainMessage(4,"标记失败："+report.getMessage()).sendToTarget();
			}
		}else{
			parent.activity.handler.obtainMessage(4,"由于网络原因标记失败，请稍后重试！").sendToTarget();
		}
	}      
    
}
