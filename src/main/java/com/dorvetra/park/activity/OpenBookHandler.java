/*
 * Main-thread side of OpenBookTask that turns its result code into navigation or a message on
 * OpenBookAct. Code 0 opens the reader, and 5 opens the detail screen for a scanned book missing
 * from the shelf. Codes 1 to 4 and 6 show text, with code 4 mapping the loader's open code from
 * arg1 to a string resource.
 */
package com.dorvetra.park.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.dorvetra.huiben.R;
import com.dorvetra.ting.play.MusicService;
import com.dorvetra.dorvetra.activity.DorveTraDetailActivity;

import java.lang.ref.WeakReference;

class OpenBookHandler extends Handler
{
	private WeakReference activityRef;
	
	OpenBookHandler( OpenBookAct activity )
	{
		activityRef = new WeakReference<OpenBookAct>( activity );
	}
	
	@Override
	public void handleMessage( Message msg )
	{
		OpenBookAct activity = ( OpenBookAct ) activityRef.get( );
		
		if( activity == null )
			return;
		
		switch( msg.what )
		{
			case 0:
				// Any running music service is told to stop before the reader takes over.
				Context service = MusicService.instance;
				if( service != null )
					service.startService( new Intent( "com.111.xingpark.ting.play.musicservice.action.STOP" ) );
					
				Intent readBook = new Intent( activity, FCViewAct.class );
				
				// The bookmark ID is forwarded as an extra only when present.
				if( activity.bookmarkId != null )
					readBook.putExtra( "com.dorvetra.park.FORCE_BOOKMARK", activity.bookmarkId );
					
				activity.startActivity( readBook );
				activity.setResult( Activity.RESULT_OK );
				activity.finish( );
				// Called right after startActivity and finish, so the custom animation covers the
				// switch to the reader.
				activity.overridePendingTransition( R.anim.hyperspace_in, R.anim.hyperspace_out );
				break;
			case 1:
				activity.showMessage( "没有提供星宝书ID" );
				break;
			case 2:
				activity.showMessage( "您还没有这本书" );
				break;
			case 3:
				activity.showMessage( "这本书当前不能打开！" );
				break;
			case 4:
				int errorCode = R.string.parse_error;
				
				// Open codes 1, 2, 3 and 5 keep the generic parse error, 4 and 6 get their own
				// strings, and any other code, e.g. 7, falls to the unknown-error string.
				switch( msg.arg1 )
				{
					case 1:
					case 2:
					case 3:
					case 5:
						break;
					case 4:
						errorCode = R.string.unsupport_version;
						break;
					case 6:
						errorCode = R.string.orflower_version;
						break;
					default:
						errorCode = R.string.unknown_error;
						break;
				}
				
				activity.showMessage( activity.getResources( ).getString( errorCode ) );
				
				break;
			case 5:
				// Like case 0, it reports RESULT_OK and closes this screen after launching.
				DorveTraDetailActivity.launch( activity, activity.bookId, false );
				activity.setResult( Activity.RESULT_OK );
				activity.finish( );
				break;
			case 6:
				activity.showMessage( "没有提供课程图书信息" );
				break;
		}
		
	};
}
