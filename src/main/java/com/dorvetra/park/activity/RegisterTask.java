/*
 * Background registration for RegAct that submits the user info, and on result 0 saves the account
 * locally and clears the cache directory. It then closes the progress dialog and posts to
 * statHandler either what 200 with the reply, or -1 when there is no reply or the status is not
 * 200.
 */
package com.dorvetra.park.activity;

import android.app.ProgressDialog;

import com.dorvetra.data.UserInfo;
import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.remote.AccountApi;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.FileUtils;

class RegisterTask implements Runnable
{
	final RegAct activity;
	private final UserInfo registerInfo;
	private final ProgressDialog dialog;
	
	RegisterTask( RegAct activity, UserInfo registerInfo, ProgressDialog dialog )
	{
		this.activity = activity;
		this.registerInfo = registerInfo;
		this.dialog = dialog;
	}
	
	@Override
	public void run( )
	{
		int what = 200;
		
		ApiResponse response = AccountApi.getInstance( ).register( registerInfo );
		
		if( response == null || ( response != null && response.getStatus( ) != 200 ) )
			what = -1;
		else if( response.getResult( ) == 0 )
		{
			AppManager.getInstanceFor( activity.getApplicationContext( ) ).saveAccount( true );
			FileUtils.clearCacheDir( );
		}
		
		dialog.dismiss( );
		activity.statHandler.obtainMessage( what, response ).sendToTarget( );
	}
}
