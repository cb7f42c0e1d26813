/*
 * Background loader for the activity's score data. It waits the given delay, fetches through
 * LikesApi, stores the reply's extra string on the activity, and posts a message whose what code
 * IntelHandler turns into a refresh, an error toast or a network-failure toast.
 */
package com.dorvetra.park.activity;

import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.HttpRequester;
import com.dorvetra.park.remote.LikesApi;

class IntelDataLoadTask implements Runnable
{
	final MutilIntelActivity activity;
	private final int delay;
	
	IntelDataLoadTask( MutilIntelActivity activity, int delay )
	{
		this.activity = activity;
		this.delay = delay;
	}
	
	@Override
	public void run( )
	{
		try
		{
			// The delay is in milliseconds; an interrupt only prints the trace and the fetch still
			// goes ahead.
			Thread.sleep( delay );
		}
		catch( InterruptedException e )
		{
			e.printStackTrace( );
		}
		
		ApiResponse response = LikesApi.getInstance( ).getSuberMutilIntel( );
		int state = HttpRequester.classify( response );
		
		try
		{
			// Any failure here, such as a missing reply or a non-string extra, leaves scoreData
			// null.
			activity.scoreData = ( String ) response.getExtra( );
		}
		catch( Exception e )
		{
			activity.scoreData = null;
		}
		
		// states other than 1, 2 and 3 are reported as a network failure
		int msgType = 3;
		String msg = null;
		
		// State 3 becomes msgType 1 with a text, so the handler still refreshes the scores and
		// then toasts that text.
		switch( state )
		{
			case 1:
				msgType = 1;
				break;
			case 3:
				msgType = 1;
				msg = "网络数据加载失败，请稍后再试！";
				break;
			case 2:
				msgType = 2;
				msg = response.getMessage( );
				break;
		}
		
		activity.handler.obtainMessage( msgType, msg ).sendToTarget( );
	}
	
}
