package com.dorvetra.park.activity;

/**
 * A payment asked for by a web page through the JS bridge (pay): amount in cents, the page's
 * subscriber id, notify and callback addresses, count, channel, name and notes.
 */
class PayRequest {
	final WebAct activity;
	/**
	 * Whole cents: 1250 means 12.50.
	 */
	int amountInCents;
	int suberId;
	String notifyUrl;
	String callbackUrl;
	int count;
	int channel;
	String name;
	String notes;

	PayRequest(WebAct activity) {
		this.activity = activity;
	}
}
