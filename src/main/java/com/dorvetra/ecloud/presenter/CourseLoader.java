/*
 * Starts a course book fetch: what 0 makes the handler show the busy state, then LoadTask runs on
 * AppHost.executor and posts its outcome to the same handler.
 */
package com.dorvetra.ecloud.presenter;

import com.dorvetra.ecloud.model.CourseDownloadInfo;
import com.dorvetra.util.AppHost;

public class CourseLoader {
	CourseDownloadInfo courseInfo;
	CourseHandler handler;

	public CourseLoader(CourseDownloadInfo courseInfo,CourseHandler handler) {
		this.courseInfo = courseInfo;
		this.handler = handler;
	}

	public void load() {
		handler.sendEmptyMessage(0);
		//download from server
		AppHost.executor.execute(new LoadTask(this));
	}
}
