package com.dorvetra.pay;

import android.app.Activity;

/**
 * Entry points of the membership screen (showPayDialog) and of the shop's address form (pay);
 * both run PayManager.commitPayOrder with the same arguments.
 */
public class PayHelper {

	public static void showPayDialog(Activity activity, long suberId, String subject, String body, float money, int type,
			PayCallback callback, int memberId, String goodsId, String addr) {
		PayManager.commitPayOrder(activity, suberId, subject, body, money, type, callback, memberId, goodsId, addr);
	}

	/** A shop item: remark (its name) is the order's subject. */
	public static void pay(Activity activity, long suberId, String goodsId, String body, float money, int type,
			PayCallback callback, int memberId, String remark, String addr) {
		PayManager.commitPayOrder(activity, suberId, remark, body, money, type, callback, memberId, goodsId, addr);
	}
}
