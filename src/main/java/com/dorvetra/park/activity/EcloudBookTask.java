/*
 * Follows the shelf-book flow, but keyed by the book ID string taken from the intent for a local
 * open. It adds a bookmark record, submits its path as a read log, then calls saveRecords.
 */
package com.dorvetra.park.activity;

import com.dorvetra.park.remote.AccountApi;
import com.dorvetra.park.model.ApiResponse;

class EcloudBookTask implements Runnable
{
	final OpenBookTask parent;
	private final String ecloudBookId;
	
	EcloudBookTask( OpenBookTask parent, String ecloudBookId )
	{
		this.parent = parent;
		this.ecloudBookId = ecloudBookId;
	}
	
	@Override
	public void run( )
	{
		String filePath;
		
		filePath = parent.activity.addBookmarkRecord( ecloudBookId );
		
		ApiResponse response = AccountApi.getInstance( ).submitReadLog( filePath );
		
		// Only a 200 reply with result 0 or 5000 leads to saveRecords(null); every other outcome,
		// including no reply, passes the path.
		if( response == null || ( response != null && response.getStatus( ) != 200 ) )
			parent.activity.saveRecords( filePath );
		else if( response.getResult( ) == 0 || response.getResult( ) == 5000 )
			parent.activity.saveRecords( null );
		else
			parent.activity.saveRecords( filePath );
	}
}
