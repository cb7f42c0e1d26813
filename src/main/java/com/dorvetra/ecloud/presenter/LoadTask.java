/*
 * Fetches the course book for the loader's code and posts one message to its handler. Status 200
 * with result 0 and an extra sets the pay URL and sends what 2; other 200 replies send what 1 with
 * the message; anything else sends what -1.
 */
package com.dorvetra.ecloud.presenter;

import android.os.Message;

import com.dorvetra.ecloud.network.EcCloudApi;
import com.dorvetra.park.model.ApiResponse;

class LoadTask implements Runnable {
	final CourseLoader loader;

	LoadTask(CourseLoader loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		Message hdl = new Message();
		ApiResponse resp = EcCloudApi.getInstance().fetchCourseBook(loader.courseInfo.getCode());
		if (resp != null && resp.getStatus() == 200) {
			if (resp.getResult() == 0 && resp.getExtra() != null) {
				hdl.what = 2;
				loader.courseInfo.setPayUrl((String) resp.getExtra());
				hdl.obj = loader.courseInfo;
			} else {
				hdl.what = 1;
				hdl.obj = resp.getMessage();
			}
		} else {
			hdl.what = -1;
		}
		loader.handler.sendMessage(hdl);
	}
}
