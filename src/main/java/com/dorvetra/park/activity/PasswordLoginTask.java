/*
 * Background password login started from LoginClickListener. It sends the username and the encoded
 * password to bindAccount, saves the account locally on result 0, closes the progress dialog, and
 * hands the reply to LoginAct's loginCallback.
 */
package com.dorvetra.park.activity;

import android.app.ProgressDialog;
import android.text.Editable;

import cn.a.a.util.EmojiUtils;
import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.remote.AccountApi;
import com.dorvetra.util.AppManager;

class PasswordLoginTask implements Runnable
{
	final LoginClickListener host;
	private final Editable username;
	private final Editable password;
	private final ProgressDialog dialog;
	
	PasswordLoginTask( LoginClickListener host, Editable username, Editable password, ProgressDialog dialog )
	{
		this.host = host;
		this.username = username;
		this.password = password;
		this.dialog = dialog;
	}
	
	@Override
	public void run( )
	{
		int what = 200;
		ApiResponse response = AccountApi.getInstance( ).bindAccount( username.toString( ), EmojiUtils.encode( password.toString( ) ) );
		
		// No reply or a non-200 status becomes what -1, so the receiver can tell transport
		// failures from server results; a 200 reply keeps what 200 whatever its result.
		if( response == null || ( response != null && response.getStatus( ) != 200 ) )
			what = -1;
		else if( response.getResult( ) == 0 )
			AppManager.getInstanceFor( host.activity.getApplicationContext( ) ).saveAccount( true );
		
		dialog.dismiss( );
		host.activity.loginCallback.obtainMessage( what, response ).sendToTarget( );
	}
}
