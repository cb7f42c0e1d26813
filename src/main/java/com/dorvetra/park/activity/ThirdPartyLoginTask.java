/*
 * Sends a social-login request with the given provider type, open ID, token, gender, avatar and
 * location. A 200 reply with result 0 saves the account and clears the cache directory. Then the
 * progress dialog is dismissed and loginCallback gets what 200 with the reply, or -1 when no 200
 * reply arrived.
 */
package com.dorvetra.park.activity;

import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.remote.AccountApi;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.FileUtils;

class ThirdPartyLoginTask implements Runnable
{
	final LoginAct activity;
	private final int loginType;
	private final String openId;
	private final String accessToken;
	private final int gender;
	private final String avatarUrl;
	private final String location;
	
	ThirdPartyLoginTask( LoginAct act, int loginType, String openId, String accessToken, int gender, String avatarUrl, String location )
	{
		this.activity = act;
		this.loginType = loginType;
		this.openId = openId;
		this.accessToken = accessToken;
		this.gender = gender;
		this.avatarUrl = avatarUrl;
		this.location = location;
	}
	
	@Override
	public void run( )
	{
		int what = 200;
		
		ApiResponse response = AccountApi.getInstance( ).snsLogin( loginType, openId, accessToken, gender, avatarUrl, location );
		
		// The reply is posted even when what is -1 and may then be null, so receivers should read
		// it only for what 200.
		if( response == null || ( response != null && response.getStatus( ) != 200 ) )
			what = -1;
		else if( response.getResult( ) == 0 )
		{
			AppManager.getInstanceFor( activity.getApplicationContext( ) ).saveAccount( true );
			FileUtils.clearCacheDir( );
		}
		
		activity.dismissProgress( );
		activity.loginCallback.obtainMessage( what, response ).sendToTarget( );
	}
}
