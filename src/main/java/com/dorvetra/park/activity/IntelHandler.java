/*
 * Main-thread receiver for the multi-intel screen that drives its loading dialog, score refresh
 * and toasts from message codes 0 to 4. It holds the activity weakly so a queued message does not
 * keep a finished activity alive. Once the activity is gone, each message goes straight to the
 * base handler.
 */
package com.dorvetra.park.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.ref.WeakReference;

class IntelHandler extends Handler
{
	private WeakReference activityRef;
	
	IntelHandler( MutilIntelActivity activity )
	{
		activityRef = new WeakReference<MutilIntelActivity>( activity );
	}
	
	@Override
	public void handleMessage( Message msg )
	{
		MutilIntelActivity activity = ( MutilIntelActivity ) activityRef.get( );
		
		if( activity == null )
			super.handleMessage( msg );
		else
		{
			switch( msg.what )
			{
				case 0: //加载动画
					activity.showLoading( "请稍等···" );
					break;
				// Code 1 is success: hide the dialog, redraw the scores, then toast obj only when
				// it is a String, which IntelDataLoadTask sets for its state 3.
				case 1:
					activity.dismissLoading( );
					activity.refreshScores( );
					
					if( msg.obj != null && msg.obj instanceof String )
						Toast.makeText( activity, ( String ) msg.obj, Toast.LENGTH_SHORT ).show( );
					break;
				case 2:
					activity.dismissLoading( );
					Toast.makeText( activity, "获取失败：" + msg.obj, Toast.LENGTH_SHORT ).show( );
					break;
				case 3:
					activity.dismissLoading( );
					Toast.makeText( activity, "!-_-由于网络原因获取失败，请检查网络后重试！", Toast.LENGTH_SHORT ).show( );
					break;
				// Code 4 uses arg1 as the toast duration, so it should hold a Toast length
				// constant.
				case 4:
					if( msg.obj != null && msg.obj instanceof String )
						Toast.makeText( activity, ( String ) msg.obj, msg.arg1 ).show( );
					break;
			}
			
			super.handleMessage( msg );
		}
	}
}
