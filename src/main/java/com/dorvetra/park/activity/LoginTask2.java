package com.dorvetra.park.activity;

import android.app.ProgressDialog;

import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.remote.AccountApi;

/**
 * Sends one changed account field (uname, email, mdn, pwd, inviter) to accountUpdate.do off the UI
 * thread and hands the answer to AccountEditHandler as message 1.
 */
class LoginTask2 implements Runnable {
	final AccountEditAct activity;
	private final String field;
	private final String value;
	private final ProgressDialog progressDialog;

	LoginTask2(AccountEditAct act, String field, String value, ProgressDialog dialog) {
		this.activity = act;
		this.field = field;
		this.value = value;
		this.progressDialog = dialog;
	}

	@Override
	public void run() {
		// Blocks until the server answers, so this must run off the UI thread.
		ApiResponse response = AccountApi.getInstance().updateAccount(field, value);
		// Dialog.dismiss may be called from this worker thread; off its own thread it posts the
		// dismissal to the dialog's handler.
		progressDialog.dismiss();
		// The handler receives the response on its own thread as message 1.
		activity.helper.obtainMessage(1, response).sendToTarget();
	}
}
