package com.dorvetra.pay;

import android.content.Context;

/**
 * The stages of one payment, called on the UI thread: onCreatingOrder when the order is being
 * requested, then onFinish, then one of onLoginRequired, onOrderFailed, onPayFailed or
 * onPaySuccess.
 */
public abstract class PayCallback {
	/**
	 * The context given at construction, kept for the subclasses.
	 */
	protected final Context context;

	public PayCallback(Context context) {
		this.context = context;
	}

	public abstract void onLoginRequired();

	public abstract void onOrderFailed(String msg);

	public abstract void onPaySuccess(String orderid, String msg, String trackId);

	public abstract void onCreatingOrder();

	public abstract void onPayFailed(String msg);

	public abstract void onFinish();
}
