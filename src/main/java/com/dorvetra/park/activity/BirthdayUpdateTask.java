/*
 * Sends a new birthday value to the server off the UI thread and posts the result to the
 * activity's handler as message 1, with arg2 carrying the value that was sent.
 */
package com.dorvetra.park.activity;

import android.app.ProgressDialog;

import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.remote.AccountApi;
import com.dorvetra.util.AppManager;

/**
 * 更新生日时调用
 */
class BirthdayUpdateTask implements Runnable {
	private final ProgressDialog dialog;
	private final int index;
	final FamilyAct activity;
	BirthdayUpdateTask(FamilyAct activity, int index, ProgressDialog dialog) {
		this.activity = activity;
		this.index = index;
		this.dialog = dialog;
	}
	@Override
	public void run() {
		ApiResponse ar = AccountApi.getInstance().updateAccount("birthday", String.valueOf(index));
		int result;
		// A null response and any status other than 200 both count as failure, reported as -1.
		if(ar != null && ar.getStatus() == 200) {
			AppManager.needRefresh = true;
			result = 200;
		} else {
			result = -1;
		}
		dialog.dismiss();
		activity.handler.obtainMessage(1, result, index).sendToTarget();
	}
}
