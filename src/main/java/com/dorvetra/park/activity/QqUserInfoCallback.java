/*
 * Receives QQ profile data for the openid stored by QqLoginListener and turns it into a login of
 * type 1 on LoginAct. Every path except the startLogin call dismisses the progress dialog. It
 * reaches the activity through two parent hops: this task's listener, then its activity.
 */
package com.dorvetra.park.activity;

import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

class QqUserInfoCallback implements IUiListener
{
	final QqUserInfoTask parent;
	
	QqUserInfoCallback( QqUserInfoTask parent )
	{
		this.parent = parent;
	}
	
	@Override
	public void onCancel( )
	{
		parent.parent.activity.dismissProgress( );
		Toast.makeText( parent.parent.activity, "您取消了QQ账号登录", Toast.LENGTH_LONG ).show( );
	}
	
	@Override
	public void onError( UiError arg0 )
	{
		parent.parent.activity.dismissProgress( );
		Toast.makeText( parent.parent.activity, "登录异常：" + arg0.errorMessage + "(" + arg0.errorCode + ")", Toast.LENGTH_LONG ).show( );
	}
	
	@Override
	public void onComplete( Object arg0 )
	{
		JSONObject info = ( JSONObject ) arg0;
		
		String nickname = null;
		int gender = 0;
		String avatarUrl = null;
		// location starts with a slash and always gets a second one, so province "A" and city "B"
		// give "/A/B", and both missing give "//".
		StringBuilder location = new StringBuilder( "/" );
		
		try
		{
			if( parent.parent.activity.loginSource != null )
			{
				if( info.has( "gender" ) )
				{
					// "男" maps to 1 and "女" to 2; any other value or a missing field leaves 0.
					String gstr = info.getString( "gender" );
					
					if( gstr.equals( "男" ) )
						gender = 1;
					else if( gstr.equals( "女" ) )
						gender = 2;
				}
				
				// Absent avatar or nickname fields stay null and are passed to startLogin as null.
				if( info.has( "figureurl_qq_2" ) )
					avatarUrl = info.getString( "figureurl_qq_2" );
				
				if( info.has( "nickname" ) )
					nickname = info.getString( "nickname" );
				
				if( info.has( "province" ) )
					location.append( info.getString( "province" ) );
				
				location.append( "/" );
				
				if( info.has( "city" ) )
					location.append( info.getString( "city" ) );
				
				parent.parent.activity.startLogin( 1, parent.parent.activity.loginSource, nickname, gender, avatarUrl, location.toString( ) );
			}
			else
				parent.parent.activity.dismissProgress( );
		}
		catch( JSONException e )
		{
			e.printStackTrace( );
			parent.parent.activity.dismissProgress( );
		}
	}

}
