/*
 * Runs AccountApi.completeSnsAccount off the UI thread for AccountEditAct, dismisses the progress
 * dialog, then posts the ApiResponse to the activity's helper handler as message 1.
 */
package com.dorvetra.park.activity;

import android.app.ProgressDialog;

import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.remote.AccountApi;

class AccountEditTask implements Runnable{
	final AccountEditAct activity;
	private final ProgressDialog progressDialog;
	private final String credentials;
	AccountEditTask(AccountEditAct act,String credentials,ProgressDialog dialog){
		this.activity=act;
		this.credentials=credentials;
		this.progressDialog=dialog;
	}
	@Override
	public void run() {
		// credentials must hold at least 32 characters: the first 32 go as the second argument and
		// the rest as the first, and shorter input throws StringIndexOutOfBoundsException.
		ApiResponse response=AccountApi.getInstance().completeSnsAccount(
				this.credentials.substring(32, credentials.length()),this.credentials.substring(0, 32));
		this.progressDialog.dismiss();
		this.activity.helper.obtainMessage(1, response).sendToTarget();
	}
}
