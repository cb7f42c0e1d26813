/*
 * Worker that exchanges a WeChat authorization code for an access token and open ID, then fetches
 * the user's profile with them. Profile fields go into the shared handler's avatar, nickname,
 * location and gender fields before it posts 1002 with the union ID. Any failure along the way
 * ends in dismissing the progress dialog and posting 1001 with a failure text.
 */
package com.dorvetra.park.activity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

class WeChatTokenTask implements Runnable
{
	final WeChatAuthHandler handler;
	private final LoginAct activity;
	private final String code;
	
	WeChatTokenTask( WeChatAuthHandler handler, String code, LoginAct act )
	{
		this.handler = handler;
		this.code = code;
		this.activity = act;
	}
	
	@Override
	public void run( )
	{
		try
		{
			BufferedReader br;
			String tmp;
			// Response lines are joined without newline characters before JSON parsing.
			String atstr = "";
			
			/*
			 * 获取接口访问授权的密令
			 */
			String at_url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code=" + code
					+ "&grant_type=authorization_code";
			
			java.net.URL api_at = new java.net.URL( at_url );
			br = new BufferedReader( new InputStreamReader( api_at.openStream( ) ) );
			
			while( ( tmp = br.readLine( ) ) != null )
				atstr += tmp;
				
			JSONObject o = new JSONObject( atstr );
			
			// Both keys must be present and openid non-empty; otherwise control falls past the try
			// to the failure message, as it does after an IO or JSON error.
			if( o.has( "openid" ) && o.has( "access_token" ) )
			{
				String openId = o.getString( "openid" );
				String token = o.getString( "access_token" );
				
				if( openId != null && !"".equals( openId ) )
				{
					/*
					 * 获取用户信息
					 */
					String userinfo_url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + token + "&openid=" + openId;
					String uistr = "";
					java.net.URL api_ui = new java.net.URL( userinfo_url );
					br = new BufferedReader( new InputStreamReader( api_ui.openStream( ) ) );
					
					while( ( tmp = br.readLine( ) ) != null )
						uistr += tmp;
						
					JSONObject oui = new JSONObject( uistr );
					
					handler.avatarUrl = oui.has( "headimgurl" ) ? oui.getString( "headimgurl" ) : null;
					handler.nickname = oui.has( "nickname" ) ? oui.getString( "nickname" ) : null;
					
					// The shared buffer is cleared first so a repeated attempt does not append to
					// old text. It becomes "country/province/city", e.g. "//" when all three are
					// missing.
					handler.location.delete( 0, handler.location.length( ) );
					if( oui.has( "country" ) )
						handler.location.append( oui.get( "country" ) );
					handler.location.append( "/" );
					if( oui.has( "province" ) )
						handler.location.append( oui.getString( "province" ) );
					handler.location.append( "/" );
					if( oui.has( "city" ) )
						handler.location.append( oui.getString( "city" ) );
					
					// "1" gives 1, "2" gives 2, and anything else or a missing key gives 0; gender
					// is set on every path, so an earlier attempt's value does not linger.
					if( oui.has( "sex" ) )
					{
						String gstr = oui.getString( "sex" );
						if( gstr.equals( "1" ) )
							handler.gender = 1;
						else if( gstr.equals( "2" ) )
							handler.gender = 2;
						else
							handler.gender = 0;
					}
					else
						handler.gender = 0;
						
					// The union ID, not the open ID, is what 1002 carries, and it is null when the
					// profile has no unionid.
					String wxOpenId = oui.has( "unionid" ) ? oui.getString( "unionid" ) : null;
					
					handler.obtainMessage( 1002, wxOpenId ).sendToTarget( );
					
					// Returning here skips the dismissal and failure message below.
					return;
				}
			}
		}
		catch( IOException e )
		{
			e.printStackTrace( );
		}
		catch( JSONException e )
		{
			e.printStackTrace( );
		}
		
		activity.dismissProgress( );
		handler.obtainMessage( 1001, "微信授权失败！" ).sendToTarget( );
	}
}
