/*
 * Main-thread end of each login attempt on LoginAct. what 200 carries the server's ApiResponse;
 * any other what is treated as a network failure. Result 0 marks app data for refresh and closes
 * the login screen, 2016 shows a device list from the reply's extra map, and any other result
 * toasts the server's message.
 */
package com.dorvetra.park.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.util.AppManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;

class LoginHandler extends Handler
{
	private WeakReference activityRef;
	
	LoginHandler( LoginAct activity )
	{
		activityRef = new WeakReference( activity );
	}
	
	@Override
	public void handleMessage( Message msg )
	{
		LoginAct activity = ( LoginAct ) activityRef.get( );
		
		// A collected activity drops the message silently.
		if( activity == null )
			return;
		
		if( msg.what == 200 )
		{
			ApiResponse response = ( ApiResponse ) msg.obj;
			
			if( response.getResult( ) == 0 )
			{
				AppManager.needRefresh = true;
				
				// Both follow-ups run before exitLogin: an optional jump to account management,
				// and result code 1 when the caller was the VIP screen.
				if( activity.toAccountManager )
					activity.startActivity( new Intent( activity, AccountManagerAct.class ) );
					
				if( activity.fromActivity != null )
					if( "com.dorvetra.park.activity.VIPAct".equals( activity.fromActivity ) )
						activity.setResult( 1 );
					
				activity.exitLogin( );
			}
			else if( response.getResult( ) == 2016 )
				activity.showLogoutDevice( ( HashMap ) response.getExtra( ) );
			else
				Toast.makeText( activity, response.getMessage( ), Toast.LENGTH_SHORT ).show( );
		}
		else
			Toast.makeText( activity, "由于网络原因未能登录成功，请稍后再试！", Toast.LENGTH_SHORT ).show( );
	}

}
