/*
 * Shows the password-reset outcome on the UI thread, reading the status from msg.what and the
 * response from msg.obj as posted by the reset task.
 */
package com.dorvetra.park.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dorvetra.park.model.ApiResponse;

import java.lang.ref.WeakReference;

/**
 * 重置密码时调用的handler
 *
 */
class FindpwdHandler extends Handler {
	
	private WeakReference activityRef;
	
	FindpwdHandler(FindpwdAct activity) {
		this.activityRef = new WeakReference(activity);
	}
	
	@Override
	public void handleMessage(final Message msg) {
		FindpwdAct activity = (FindpwdAct)activityRef.get();
		if(activity == null) {
			return;
		}
		if(msg.what != 200) {
			Toast.makeText(activity, "由于网络原因未能登录成功，请稍后再试！", Toast.LENGTH_SHORT).show();
			return;
		}
		ApiResponse ar = (ApiResponse)msg.obj;
		// Result 0 shows success with the extra field as text; any other result shows the server
		// message.
		if(ar.getResult() == 0) {
			activity.showResult(true, (String)ar.getExtra());
		} else {
			activity.showResult(false, ar.getMessage());
		}
	}
	
}
