/*
 * Calls AccountApi to delete the device identified by macStr, then dismisses the progress dialog.
 * It posts the outcome to the owner's presenter handler, with what set to 200 or −1 and the
 * response as obj, for LogoutHandler to turn into toasts.
 */
package com.dorvetra.park.ui;

import android.app.ProgressDialog;
import android.os.Message;

import com.dorvetra.park.remote.AccountApi;
import com.dorvetra.park.model.ApiResponse;

//注销设备任务
class LogoutTask implements Runnable {
	final LogoutDeviceView owner;
	private final String macStr;
	private final ProgressDialog pd;

	LogoutTask(LogoutDeviceView owner, String macStr, ProgressDialog pd) {
		this.owner = owner;
		this.macStr = macStr;
		this.pd = pd;
	}

	@Override
	public void run() {
		Message msg;
		ApiResponse res = AccountApi.getInstance().deleteDevice(macStr);
		int what;
		// A null response or any status other than 200 maps to −1.
		if (res == null || res.getStatus() != 200) {
			what = -1;
		} else {
			what = 200;
		}
		// The dialog is dismissed on both paths, before the message is posted.
		pd.dismiss();
		msg = owner.presenter.obtainMessage(what, res);
		msg.sendToTarget();
	}
}
