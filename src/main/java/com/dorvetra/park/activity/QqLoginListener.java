/*
 * Callback for the QQ authorization step on LoginAct. Cancel and error just toast. Success stores
 * the openid as loginSource and hands a UserInfo client to QqUserInfoTask on the thread pool,
 * leaving the progress dialog shown here open for QqUserInfoCallback or later steps to dismiss.
 */
package com.dorvetra.park.activity;

import android.widget.Toast;

import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.dorvetra.util.AppHost;

import org.json.JSONException;
import org.json.JSONObject;

class QqLoginListener implements IUiListener
{
	final LoginAct activity;
	
	QqLoginListener( LoginAct activity )
	{
		this.activity = activity;
	}
	
	@Override
	public void onCancel( )
	{
		Toast.makeText( activity, "您取消了QQ账号登录", Toast.LENGTH_LONG ).show( );
	}
	
	@Override
	public void onError( UiError e )
	{
		Toast.makeText( activity, "登录异常：" + e.errorMessage + "(" + e.errorCode + ")", Toast.LENGTH_LONG ).show( );
	}
	
	@Override
	public void onComplete( Object obj )
	{
		JSONObject jo;
		QQToken token;
		
		try
		{
			activity.showProgress( "获取QQ授权信息···" );
			
			jo = ( JSONObject ) obj;
			
			// Without an openid, loginSource keeps its earlier value, and QqUserInfoCallback
			// starts a login only when it is not null.
			if( jo.has( "openid" ) )
				activity.loginSource = jo.getString( "openid" );
			
			token = activity.tencentAuth.getQQToken( );
			
			UserInfo info = new UserInfo( activity.getApplicationContext( ), token );
			
			AppHost.threadPool.execute( new QqUserInfoTask( this, info ) );
		}
		catch( JSONException e )
		{
			e.printStackTrace( );
			activity.dismissProgress( );
		}
		
	}
	
}
