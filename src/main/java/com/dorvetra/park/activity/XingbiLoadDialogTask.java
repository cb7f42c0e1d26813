package com.dorvetra.park.activity;

import android.app.ProgressDialog;

import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.remote.AccountApi;

/**
 * Loads the star-coin status (balance, today's login reward, membership prices) and closes the
 * waiting dialog.
 */
class XingbiLoadDialogTask implements Runnable {
	final XingbiAct activity;
	private final ProgressDialog dialog;

	XingbiLoadDialogTask(XingbiAct activity, ProgressDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void run() {
		// The response may be null; XingbiResultHandler then shows the network message.
		ApiResponse response = AccountApi.getInstance().getSuberGoldInfo();
		// The dialog closes before the answer is posted, whether the load succeeded or not.
		dialog.dismiss();
		activity.handler.obtainMessage(1, response).sendToTarget();
	}
}
