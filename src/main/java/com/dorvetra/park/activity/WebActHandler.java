package com.dorvetra.park.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * Runs the JS bridge's requests on the UI thread: what 1 pays (obj = PayRequest), what 2 opens
 * registration (toReg).
 */
class WebActHandler extends Handler {
	private final WebAct activity;

	WebActHandler(WebAct activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Any other what is ignored.
		switch (msg.what) {
		case 1:
			PayRequest r = (PayRequest) msg.obj;
			// Every field of the bridge's request is passed as it came, including the amount in
			// cents.
			activity.startPay(r.name, r.notes, r.amountInCents, r.count, r.channel, r.suberId, r.notifyUrl, r.callbackUrl);
			break;
		case 2:
			activity.startActivity(new Intent(activity, RegAct.class));
			break;
		}
	}
}
