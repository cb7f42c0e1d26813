/*
 * Login confirm callback for LoginAct. It first puts rootLayout back as the content view. For
 * loginType 0 it checks both input fields and runs PasswordLoginTask on AppHost.executor behind a
 * non-cancelable dialog. Any other type calls startLogin again with the stored source.
 */
package com.dorvetra.park.activity;

import android.app.ProgressDialog;
import android.text.Editable;
import android.widget.Toast;

import com.dorvetra.park.ui.Callback;
import com.dorvetra.util.AppHost;

class LoginClickListener implements Callback {
	final LoginAct activity;
	LoginClickListener(LoginAct act){
		this.activity=act;
	}
	@Override
	public void onDone() {
		this.activity.setContentView(this.activity.rootLayout);
		if(this.activity.loginType==0){
			Editable account=this.activity.accountInput.getText();
			Editable password = this.activity.passwordInput.getText();
			if (account.length()==0||password.length()==0){
				Toast.makeText(this.activity, "账号或密码不能为空！",
						Toast.LENGTH_SHORT).show();
			}else {
				ProgressDialog dialog = new ProgressDialog(this.activity);
				dialog.setCancelable(false);
				dialog.setMessage("正在登录...");
				dialog.show();
				AppHost.executor.execute(new PasswordLoginTask(this,account,password,dialog));
			}
		}else {
			// Without a loginSource, a non-password login does nothing here.
			if(this.activity.loginSource != null){
				this.activity.startLogin(
						this.activity.loginType, this.activity.loginSource, null, 0, null, null);
			}
		}
	}
	
}
