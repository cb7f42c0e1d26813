package com.dorvetra.park.activity;

import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.remote.AccountApi;

/**
 * Claims a star-coin reward; from is the operate code of gainGolds.do (0 daily login, 1 rating,
 * 2 sharing).
 */
class XingbiFetchByPositionTask implements Runnable {
	final XingbiAct activity;
	private final int from;

	XingbiFetchByPositionTask(XingbiAct activity, int from) {
		this.activity = activity;
		this.from = from;
	}

	@Override
	public void run() {
		ApiResponse response = AccountApi.getInstance().gainGolds(from);
		// what 2. arg1 tells XingbiResultHandler which reward was claimed, so it can title the
		// message.
		activity.handler.obtainMessage(2, from, 0, response).sendToTarget();
	}
}
