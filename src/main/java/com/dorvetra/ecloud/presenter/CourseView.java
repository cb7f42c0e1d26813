/*
 * Screen callbacks that CourseHandler drives: progress dismissal, busy state, text and resource
 * messages, and showing a loaded course.
 */
package com.dorvetra.ecloud.presenter;

import com.dorvetra.ecloud.model.CourseDownloadInfo;

public interface CourseView {
	public void dismissProgress();

	public void showBusy(int resId, boolean t);

	public void showText(String strNameGrade, int i);

	public void showCourse(CourseDownloadInfo resp);

	public void showMessage(int i, int j);

}
