/*
 * Background bind job for LoginAct: it sends the account text and the EmojiUtils-encoded password
 * to bindAccount, dismisses the dialog, then posts the response to loginCallback with the status
 * as the message what.
 */
package com.dorvetra.park.activity;

import android.app.ProgressDialog;
import android.text.Editable;

import cn.a.a.util.EmojiUtils;
import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.remote.AccountApi;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.FileUtils;

class LoginTask implements Runnable {
	final LoginAct activity;
	private final Editable account;
	private final Editable password;
	private final ProgressDialog dialog;
	LoginTask(LoginAct activity,Editable account,Editable password,ProgressDialog dialog){
		this.activity=activity;
		this.account=account;
		this.password=password;
		this.dialog=dialog;
	}
	@Override	
	public void run() {
		int status=200;
		final ApiResponse response=AccountApi.getInstance().bindAccount(account.toString(), EmojiUtils.encode(password.toString()));
		// A null response or a status other than 200 posts -1. Result 0 also saves the account
		// flag and clears the cache dir, while other results still post 200.
		if(response==null||response.getStatus()!=200){
			status=-1;
		}else if(response.getResult()==0){
			AppManager.getInstanceFor(activity.getApplicationContext()).saveAccount(true);
			FileUtils.clearCacheDir();
		}
		this.dialog.dismiss();
		this.activity.loginCallback.obtainMessage(status, response).sendToTarget();
	}		
}
