package com.dorvetra.park.activity;

import android.app.ProgressDialog;

import com.dorvetra.util.AppManager;
import com.dorvetra.util.FileUtils;

/**
 * Logs this device out after check-in reported the account as signed in elsewhere: the stored
 * account is reset the way AccountDeleteTask resets it and the user's cache is cleared, off the
 * UI thread; then UnbindHandler closes the dialog and continues.
 */
class UnbindTask implements Runnable {
	private final UnbindAct activity;
	private final ProgressDialog dialog;

	UnbindTask(UnbindAct activity, ProgressDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void run() {
		if (AppManager.account != null) {
			AppManager.account.userId = 0L;
			AppManager.account.userName = null;
			AppManager.account.nickName = null;
			AppManager.account.secretKey = "00000000000000000000000000000000";
			AppManager.account.token = "00000000000000000000000000000000";
			AppManager.getInstanceFor(activity.getApplicationContext()).saveAccount(true);
		}
		FileUtils.clearCacheDir();
		activity.handler.obtainMessage(0, dialog).sendToTarget();
	}
}
