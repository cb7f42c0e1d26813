/*
 * Runs the password-reset call off the UI thread using the text of the two input fields. It then
 * dismisses the progress dialog and posts to the activity's reset handler with msg.what 200 on
 * success or -1 otherwise, and the raw response as obj.
 */
package com.dorvetra.park.activity;

import android.app.ProgressDialog;
import android.text.Editable;

import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.remote.AccountApi;

class FindpwdTask implements Runnable{
	private final Editable account;
	private final Editable password;
	private final ProgressDialog dialog;
	final FindpwdAct activity;
	FindpwdTask(FindpwdAct activity, Editable account, Editable password, ProgressDialog dialog) {
		this.activity = activity;
		this.account = account;
		this.password = password;
		this.dialog = dialog;
	}
	@Override
	public void run() {
		ApiResponse ar = AccountApi.getInstance().findPwd(account.toString(), password.toString());
		int result;
		if(ar == null || ar.getStatus() != 200) {
			result = -1;
		} else {
			result = 200;
		}
		dialog.dismiss();
		activity.resetHelper.obtainMessage(result, ar).sendToTarget();
	}
}
