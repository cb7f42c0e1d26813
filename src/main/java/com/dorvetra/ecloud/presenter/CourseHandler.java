/*
 * Main-thread Handler that turns CourseLoader and LoadTask results into CourseView calls. While a
 * view is set, each message first dismisses progress; then what selects an error message, the busy
 * state, failure text, or the loaded course.
 */
package com.dorvetra.ecloud.presenter;

import android.os.Handler;
import android.os.Message;

import com.dorvetra.ecloud.model.CourseDownloadInfo;
import com.dorvetra.huiben.R;

public class CourseHandler extends Handler {
	private CourseView view;

	public CourseHandler(CourseView view) {
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		if (view != null) {
			view.dismissProgress();
			switch (msg.what) {
				case -1: // error
				{
					view.showMessage(R.string.net_connect_error, 0);
					break;
				}
				case 0: // begin
				{
					view.showBusy(R.string.pay_doing, false);
					break;
				}
				case 1: // failure
				{
					// The concatenation keeps a null message from reaching showText as null.
					String text = "" + (String) msg.obj;
					view.showText(text, 0);
					break;
				}
				case 2: // success
				{
					CourseDownloadInfo result = (CourseDownloadInfo) msg.obj;
					view.showCourse(result);
					break;
				}
				default:
					super.handleMessage(msg);
					break;
			}
		}
	}
}
