/*
 * Click handler for the login prompt's confirm button: it removes the dialog from its parent
 * first, then opens the login screen from the stored activity.
 */
package com.dorvetra.ui;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;

import com.dorvetra.park.activity.LoginAct;

class LoginClickListener implements OnClickListener{

	private final Activity activity;
	final LoginDialog dialog;
	
	LoginClickListener(LoginDialog loginDialog, Activity activity){
		this.dialog = loginDialog;
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
		LoginAct.start(activity);
	}

}
