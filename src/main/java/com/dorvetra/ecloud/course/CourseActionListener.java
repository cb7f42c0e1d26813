/*
 * Declares the callbacks a course screen's host receives for course updates, lesson clicks, events
 * and toggles, playback, code selection, results and URL opening. Here, CourseCardClickListener
 * calls onOpenUrl.
 */
package com.dorvetra.ecloud.course;

import com.dorvetra.ecloud.model.CourseItem;

public interface CourseActionListener {
	public void onCourseUpdate(String gradeName, String summary, boolean firstOpen);
	public void onLessonClick(CourseItem courseItem);
	public void onLessonEvent(CourseItem courseItem, BookItemView view);
	public void onPlay(String url);
	public void onCodeSelected(String url);
	public void onLessonToggle(CourseItem courseItem, boolean toMark); 
	public void onResult(boolean ok, String message, String className); 
	public void onOpenUrl(String url);
}
