package com.dorvetra.park.activity;

import android.os.Handler;
import android.os.Message;

import cn.a.a.util.EmojiUtils;

import com.dorvetra.data.PageRange;
import com.dorvetra.park.model.ApiResponse;

/**
 * Answers of the star-coin requests, obj = ApiResponse (null when the server was not reached):
 * what 1 coin info (suberGoldInfo.do), 2 a claimed reward with arg1 = 0 login, 1 rating, 2 share
 * (gainGolds.do, extra "golds,allGolds"), 3 a coin-for-membership exchange (exchangeMember.do).
 * Result 2004 asks the user to log in first.
 */
class XingbiResultHandler extends Handler {
	private final XingbiAct activity;

	XingbiResultHandler(XingbiAct activity) {
		this.activity = activity;
	}

	private void showMessage(String title, String message) {
		activity.getMessageDialog().showDialog(title, message, "我知道了", null, null, null, true, true);
	}

	@Override
	public void handleMessage(Message msg) {
		// Cleared on every answer, failures included, so a new request can start.
		activity.loading = false;
		ApiResponse response = (ApiResponse) msg.obj;
		String title = msg.what == 1 ? "我的星币" : (msg.what == 2 ? activity.getRewardTitle(msg.arg1) : "兑换会员");
		// Checks run in order: network first, then 2004 (login), then any other non-zero result.
		// Only result 0 reaches the switch.
		if (response == null || response.getStatus() != 200) {
			showMessage(title, "由于网络原因未能完成，请稍后再试！");
			return;
		}
		if (response.getResult() == 2004) {
			// 2001 is the request code this screen receives back when the login finishes.
			activity.getMessageDialog().showLoginPromptForResult(activity, "登录后才能领取和使用星币哦~", 2001, "com.dorvetra.park.activity.XingbiAct");
			return;
		}
		if (response.getResult() != 0) {
			showMessage(title, response.getMessage());
			return;
		}
		switch (msg.what) {
		case 1:
			if (response.getExtra() instanceof PageRange)
				activity.applyCoinStatus((PageRange) response.getExtra());
			break;
		case 2:
			// The extra is "golds,allGolds". For example, "5,120" gives count 5 and total 120. A
			// null extra becomes the string "null", which parses to the fallback 0, and a missing
			// second part gives total 0.
			String[] golds = String.valueOf(response.getExtra()).split(",");
			int count = EmojiUtils.parseInt(golds[0], 0);
			int total = golds.length > 1 ? EmojiUtils.parseInt(golds[1], 0) : 0;
			activity.onRewardClaimed(msg.arg1, count, total);
			break;
		case 3:
			// After an exchange the status is applied with null rather than a PageRange.
			activity.applyCoinStatus(null);
			break;
		}
	}
}
