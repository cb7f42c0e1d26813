package com.dorvetra.park.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dorvetra.park.model.ApiResponse;

/**
 * Result of AccountDeleteTask (what 3): arg1 0 when the server answered, 1 when it did not; obj is
 * the ApiResponse. A successful logout closes the account page.
 */
class AccountManagerHandler extends Handler {
	private final AccountManagerAct activity;

	AccountManagerHandler(AccountManagerAct activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != 3)
			return;
		ApiResponse response = (ApiResponse) msg.obj;
		// arg1 is tested first, so the response is read only when the server answered. A result of
		// 0 means logged out.
		if (msg.arg1 == 0 && response.getResult() == 0) {
			Toast.makeText(activity, "已退出登录", Toast.LENGTH_SHORT).show();
			activity.finish();
		} else if (msg.arg1 == 0) {
			Toast.makeText(activity, response.getMessage(), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(activity, "由于网络原因未能退出登录，请稍后再试！", Toast.LENGTH_SHORT).show();
		}
	}
}
