package com.dorvetra.park.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Hands the splash steps (resumed, check-in done, timeout) to StartAct on the main thread:
 * what = step, arg1 = check-in error (0 ok, 1 result not 0, 2 no reply).
 */
class StartHandler extends Handler {

	/**
	 * Holds the activity strongly; the step logic itself is in the static StartAct.notifyStep.
	 */
	private final StartAct activity;

	StartHandler(StartAct activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		StartAct.notifyStep(activity, msg.what, msg.arg1);
	}
}
