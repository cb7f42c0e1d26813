/*
 * Turns each stage of PayCallback's order-and-pay flow into UI on the web screen: a progress view
 * while the order is created, closed on finish, a one-button dialog for order failure, payment
 * failure or success, and the login prompt when a login is needed.
 */
package com.dorvetra.park.activity;

import com.dorvetra.huiben.R;
import com.dorvetra.pay.PayCallback;

/**
 * Payment stages of a shop item bought through the shipping form of the web screen.
 */
class PayDialogCallback extends PayCallback {
	final AddressSubmitListener listener;
	final WebAct activity;

	PayDialogCallback(AddressSubmitListener listener, WebAct activity) {
		super(activity);
		this.listener = listener;
		this.activity = activity;
	}

	@Override
	public void onLoginRequired() {
		activity.showLoginPrompt();
	}

	@Override
	public void onOrderFailed(String msg) {
		// All three result dialogs share one shape: title, the server's message, a single dismiss
		// button and nothing else.
		activity.webView.dialog.showDialog("购买失败", msg, "我知道了", null, null, null, false, false);
	}

	@Override
	public void onPaySuccess(String orderid, String msg, String trackId) {
		activity.webView.dialog.showDialog("购买成功", msg, "我知道了", null, null, null, false, false);
	}

	@Override
	public void onCreatingOrder() {
		activity.showProgress(null, R.string.recharge_getouttrade);
	}

	@Override
	public void onPayFailed(String msg) {
		activity.webView.dialog.showDialog("支付失败", msg, "我知道了", null, null, null, false, false);
	}

	@Override
	public void onFinish() {
		// Closes the progress view that onCreatingOrder opened.
		activity.hideProgress();
	}
}
