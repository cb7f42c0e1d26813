/*
 * Adapts PaidBook into a course download record: the code serves as both book id and download id,
 * the finished flag reads as downloaded, and the state is stored as the priority.
 */
package com.dorvetra.ecloud.model;

import com.dorvetra.service.download.DownloadInfo;
import com.dorvetra.dorvetra.book.PaidBook;

public class CourseDownloadInfo extends PaidBook {
	public CourseDownloadInfo() {
		super(null, null);
	}
	@Override
	public DownloadInfo createDownloadTask() {
		return new DownloadInfo(getCode(), getAltCode(), buildDownloadUrl(), 2);
	}

	public String getBookId() {
		return getCode();
	}

	public String getDownloadId() {
		return getCode();
	}

	public boolean isDownloaded() {
		return isFinished();
	}

	public void setState(int state) {
		setPriority(state);
	}
}
