/*
 * Requests the QQ user profile from the thread pool; QqUserInfoCallback gets the reply and reaches
 * LoginAct through this task's parent.
 */
package com.dorvetra.park.activity;

import com.tencent.connect.UserInfo;

class QqUserInfoTask implements Runnable
{
	final QqLoginListener parent;
	private final UserInfo qqClient;
	
	QqUserInfoTask( QqLoginListener parent, UserInfo qqClient )
	{
		this.parent = parent;
		this.qqClient = qqClient;
	}
	
	@Override
	public void run( )
	{//异步获取QQ用户信息
		qqClient.getUserInfo( new QqUserInfoCallback( this ) );
	}
}
