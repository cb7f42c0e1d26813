/*
 * Click handler for the login prompt that waits for a result: it dismisses the dialog, then starts
 * the login activity with startActivityForResult using the given request code. The requesting
 * module's name goes into the intent as an extra.
 */
package com.dorvetra.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.dorvetra.park.activity.LoginAct;

class LoginResultClickListener implements OnClickListener{

	private final Activity activity;
	final LoginDialog dialog;
	private final String fromActivity;
	private final int requestCode;
	
	LoginResultClickListener(LoginDialog loginDialog, Activity activity, String fromActivity, int requestCode){
		this.dialog = loginDialog;
		this.activity = activity;
		this.fromActivity = fromActivity;
		this.requestCode = requestCode;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
		Intent intent = new Intent(activity, LoginAct.class);
		intent.putExtra("com.dorvetra.park.activity.INTENT_FROMACTIVITY", fromActivity);
		activity.startActivityForResult(intent, requestCode);
	}

}
