/*
 * Runs on the thread pool after a shelf book opens. It records a bookmark for the book's code,
 * submits the returned path as a read log, and then tells the activity through saveRecords which
 * path, if any, to keep.
 */
package com.dorvetra.park.activity;

import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.remote.AccountApi;
import com.dorvetra.dorvetra.book.PaidBook;

class BookInfoLoadTask implements Runnable
{
	final OpenBookTask parent;
	private final PaidBook bookInfo;
	
	BookInfoLoadTask( OpenBookTask parent, PaidBook bookInfo )
	{
		this.parent = parent;
		this.bookInfo = bookInfo;
	}
	
	@Override
	public void run( )
	{
		String filePath;
		
		filePath = parent.activity.addBookmarkRecord( bookInfo.getCode( ) );
		
		ApiResponse response = AccountApi.getInstance( ).submitReadLog( filePath );
		
		// No reply or a non-200 status passes the path on. A reply with result 0 or 5000 passes
		// null, and any other result also passes the path.
		if( response == null || ( response != null && response.getStatus( ) != 200 ) )
			parent.activity.saveRecords( filePath );
		else if( response.getResult( ) == 0 || response.getResult( ) == 5000 )
			parent.activity.saveRecords( null );
		else
			parent.activity.saveRecords( filePath );
	}
}
