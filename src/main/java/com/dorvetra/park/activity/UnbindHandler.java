package com.dorvetra.park.activity;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

/**
 * Ends the unbind wait on the UI thread: closes the dialog (msg.obj) and moves on.
 */
class UnbindHandler extends Handler {
	private final UnbindAct activity;

	UnbindHandler(UnbindAct activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// The dialog may be null or already closed. The next screen opens either way.
		ProgressDialog dialog = (ProgressDialog) msg.obj;
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		activity.goNextScreen();
	}
}
