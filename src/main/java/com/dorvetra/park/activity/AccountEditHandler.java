package com.dorvetra.park.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dorvetra.park.model.ApiResponse;

/**
 * Answer of AccountEditTask / LoginTask2 (what 1, obj = ApiResponse or null): a result of 0 keeps
 * the change and closes the editor, otherwise the server's message is shown.
 */
class AccountEditHandler extends Handler {
	private final AccountEditAct activity;

	AccountEditHandler(AccountEditAct activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != 1)
			return;
		ApiResponse response = (ApiResponse) msg.obj;
		// A missing response or a status other than 200 shows the network message. A result of 0
		// means the change was accepted.
		if (response == null || response.getStatus() != 200)
			Toast.makeText(activity, "由于网络原因未能提交，请稍后再试！", Toast.LENGTH_SHORT).show();
		else if (response.getResult() == 0)
			activity.saveAndFinish();
		else
			Toast.makeText(activity, response.getMessage(), Toast.LENGTH_SHORT).show();
	}
}
