package com.dorvetra.park.activity;

import android.app.ProgressDialog;

import com.dorvetra.util.AppManager;
import com.dorvetra.util.FileUtils;

/**
 * Logs this device out after check-in reported the account as signed in elsewhere: the stored
 * account is reset the way AccountDeleteTask resets it (name, nickname and the two icon keys) and
 * the user's cache is cleared, off the UI thread; then UnbindHandler closes the dialog and continues.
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
		// Without an account only the cache is cleared; the handler is still told, so the dialog
		// always closes.
		if (AppManager.account != null) {
			// the account takes the user id UnbindAct has applied from the check-in
			AppManager.account.setUid(AppManager.getUserSession().getUserId());
			AppManager.account.account = null;
			AppManager.account.nickname = null;
			AppManager.account.region = "00000000000000000000000000000000";
			AppManager.account.city = "00000000000000000000000000000000";
			AppManager.getInstanceFor(activity.getApplicationContext()).saveAccount(true);
		}
		// Done after saving, on this worker thread, so the UI does not wait on file deletion.
		FileUtils.clearCacheDir();
		// what is 0; UnbindHandler ignores it and reads only the dialog.
		activity.handler.obtainMessage(0, dialog).sendToTarget();
	}
}
