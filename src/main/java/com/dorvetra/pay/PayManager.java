package com.dorvetra.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.a.a.util.EmojiUtils;

import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.remote.AccountApi;
import com.dorvetra.util.AppHost;

import billing.PaymentService;

/**
 * Runs one payment: asks getOutTradeNo for a trade number (AccountApi.requestOutTradeNo) and hands
 * the signed order to the payment service; every stage is reported to the PayCallback on the UI
 * thread. Result 2004 means the user must log in first.
 */
public class PayManager {

	/**
	 * @param subject shown as the order's subject
	 * @param body the order's description
	 * @param money price in yuan
	 * @param type 1 twelve months, 3 one month, 2 shop goods
	 * @param memberId the membership bought, or -1
	 * @param goodsId the shop item, or null
	 * @param addr the shipping address (JSON), or null
	 */
	public static void commitPayOrder(final Activity activity, final long suberId, final String subject, final String body,
			final float money, final int type, final PayCallback callback, final int memberId, final String goodsId, final String addr) {
		// Bound to the main looper, so the later stages reach the callback on the UI thread
		// whatever thread called this.
		final Handler ui = new Handler(Looper.getMainLooper());
		// Called directly, on the caller's thread, before any network work starts.
		callback.onCreatingOrder();
		AppHost.executor.execute(new Runnable() {
			@Override
			public void run() {
				long time = System.currentTimeMillis();
				// One time value serves both the order and its sign. The sign digests suberId
				// followed by time, so 42 and 1000 digest "421000".
				OrderInfo order = new OrderInfo(suberId, time, money, EmojiUtils.digest("" + suberId + time), type, memberId, goodsId, addr);
				final ApiResponse response = AccountApi.getInstance().requestOutTradeNo(order);
				// The payment service is called only when the server returned result 0 with an
				// order. Otherwise result stays null.
				final PayResult result = (response != null && response.getResult() == 0 && response.getExtra() != null)
						? pay(activity, order, subject, body) : null;
				ui.post(new Runnable() {
					@Override
					public void run() {
						// Always the first call on the UI thread, before whichever outcome
						// follows.
						callback.onFinish();
						// The outcome checks run in a fixed order: network, login (2004), server
						// error, no payment result, and finally status 9000 with the success flag.
						if (response == null || response.getStatus() != 200)
							callback.onOrderFailed("由于网络原因未能生成订单，请稍后再试！");
						else if (response.getResult() == 2004)
							callback.onLoginRequired();
						else if (response.getResult() != 0 || response.getExtra() == null)
							callback.onOrderFailed(response.getMessage());
						else if (result == null)
							callback.onPayFailed("支付服务暂不可用，请稍后再试！");
						else if (result.resultStatus == 9000 && result.success)
							callback.onPaySuccess(((OrderInfo) response.getExtra()).getOutTradeNo(), result.statusMessage, result.memo);
						else
							callback.onPayFailed(result.statusMessage);
					}
				});
			}
		});
	}

	/** Hands the order to the payment service and parses its answer. */
	private static PayResult pay(Activity activity, OrderInfo order, String subject, String body) {
		// total_fee is the money in yuan as a double prints, such as 12.0 for a price of 12.
		return new PayResult(PaymentService.pay("out_trade_no=\"" + order.getOutTradeNo() + "\"&subject=\"" + subject
				+ "\"&body=\"" + body + "\"&total_fee=\"" + order.getMoney() + "\""));
	}
}
