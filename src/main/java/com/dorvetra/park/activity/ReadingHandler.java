/*
 * Main-thread handler for ReadingAct that toasts the String in obj for message 0 and ignores other
 * codes. The activity is held weakly, so messages arriving after it is collected reach only the
 * base handler.
 */
package com.dorvetra.park.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.ref.WeakReference;

class ReadingHandler extends Handler
{
	private WeakReference activityRef;
	
	protected ReadingHandler( ReadingAct activity )
	{
		activityRef = new WeakReference<ReadingAct>( activity );
	}
	
	@Override
	public void handleMessage( Message msg )
	{
		ReadingAct activity = ( ReadingAct ) activityRef.get( );
		
		if( activity == null )
			super.handleMessage( msg );
		else
		{
			switch( msg.what )
			{
				case 0:
					if( msg.obj != null && msg.obj instanceof String )
						Toast.makeText( activity, ( String ) msg.obj, Toast.LENGTH_SHORT ).show( );
					break;
			}
			
			super.handleMessage( msg );
		}
	}
}
