/*
 * Main-thread handler for the WeChat login flow on LoginAct. An SDK response in obj with code 0
 * starts WeChatTokenTask with its authorization code. That task fills this handler's profile
 * fields and posts either 1002 with the union ID, which starts a login of type 3, or 1001 with a
 * failure text to toast. Codes -4 and -2 toast refusal and cancellation.
 */
package com.dorvetra.park.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.i;
import com.dorvetra.util.AppHost;

import java.lang.ref.WeakReference;

class WeChatAuthHandler extends Handler
{
	/**
	 * Profile fields written by WeChatTokenTask on a worker thread and read here when 1002
	 * arrives; posting the message orders the writes before the read.
	 */
	String avatarUrl = null;
	String nickname = null;
	StringBuilder location = new StringBuilder( );
	int gender = 0;
	private WeakReference activityRef;
	
	WeChatAuthHandler( LoginAct activity )
	{
		activityRef = new WeakReference( activity );
	}
	
	@Override
	public void handleMessage( Message msg )
	{
		super.handleMessage( msg );
		LoginAct activity = ( LoginAct ) activityRef.get( );
		
		if( activity != null )
		{
			if( msg.what == 1001 )
				Toast.makeText( activity, ( String ) msg.obj, Toast.LENGTH_LONG ).show( );
			else if( msg.what == 1002 )
				activity.startLogin( 3, ( String ) msg.obj, nickname, gender, avatarUrl, location.toString( ) );
				
			// Checked for every message after the what codes, so an SDK response is handled
			// whatever its what value.
			if( msg.obj != null && msg.obj instanceof i )
			{
				i resp = ( i ) msg.obj;
				
				//这里判断是否发送成功
				switch( resp.a )
				{
					case -4:
						Toast.makeText( activity, "您拒绝了微信账号授权！", Toast.LENGTH_LONG ).show( );
						break;
					case -2:
						Toast.makeText( activity, "您取消了微信账号登录！", Toast.LENGTH_LONG ).show( );
						break;
					case 0:
						String code = resp.e; //即为所需的CODE
						activity.showProgress( "获取微信授权..." );
						AppHost.threadPool.execute( new WeChatTokenTask( this, code, activity ) );
						break;
				}
			}
		}
	}
}
