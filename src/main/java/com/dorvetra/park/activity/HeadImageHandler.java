/*
 * Turns the upload task's numbered messages into UI changes on the UI thread. Messages 1 and 2
 * update the progress dialog passed as obj, 3 to 5 show toasts, and 6 closes the activity with
 * result code 6.
 */
package com.dorvetra.park.activity;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.ref.WeakReference;

/**
 * 上传用户头像图片时调用的handler
 *
 */
class HeadImageHandler extends Handler {
	
	private WeakReference activityRef;
	
	HeadImageHandler(HeadImageAct activity) {
		this.activityRef = new WeakReference(activity);
	}
	
	@Override
	public void handleMessage(Message msg) {
		HeadImageAct activity = (HeadImageAct)activityRef.get();
		if(activity == null) {
			return;
		}
		switch(msg.what) {
		case 1:
			((ProgressDialog)msg.obj).setMessage("正在格式化头像...");
			break;
		case 2:
			((ProgressDialog)msg.obj).setMessage("正在上传头像...");
			break;
		case 3:
			Toast.makeText(activity, "您的头像已经同步。", Toast.LENGTH_SHORT).show();
			break;
		case 5:
			Toast.makeText(activity, "上传头像失败，请稍后再试。", Toast.LENGTH_SHORT).show();
			break;
		case 4:
			Toast.makeText(activity, "上传头像失败，请检查是否连接了网络。", Toast.LENGTH_SHORT).show();
			break;
		case 6:
			activity.setResult(6);
			activity.finish();
			break;
		}
	}
	
}
