package com.dorvetra.park.activity;

import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.remote.AccountApi;

/**
 * Exchanges star coins for membership; serviceType is the etype of exchangeMember.do (0 the
 * one-month tier, 1 the twelve-month tier).
 */
class XingbiFetchByIdTask implements Runnable {
	final XingbiAct activity;
	private final int serviceType;

	XingbiFetchByIdTask(XingbiAct activity, int serviceType) {
		this.activity = activity;
		this.serviceType = serviceType;
	}

	@Override
	public void run() {
		// Blocks until exchangeMember.do answers, so this runs off the UI thread.
		ApiResponse response = AccountApi.getInstance().exchangeMember(serviceType);
		// what 3, with arg1 carrying the tier, so the answer can be matched to the exchange that
		// asked for it.
		activity.handler.obtainMessage(3, serviceType, 0, response).sendToTarget();
	}
}
