/*
 * Worker that decides how a book can be opened and reports the outcome to OpenBookAct's handler as
 * what codes 0 to 6. A local open reads a book ID from the intent. Otherwise bookId is looked up
 * on the shelf, and only a finished shelf book is loaded, at a page cursor from the bookmark when
 * one is given. A successful load starts a background read-log task, pushes the document's size,
 * scale and zone mask into the window info, and sends 0. A load failure sends 4 with the open code
 * in arg1.
 */
package com.dorvetra.park.activity;

import android.content.Intent;
import android.os.Message;

import cn.zalratec.core.PageLayout;
import cn.a.a.util.EmojiUtils;
import com.dorvetra.park.cache.ShelfDao;
import com.dorvetra.player.PageLoader;
import com.dorvetra.util.AppHost;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ScreenLayout;
import com.dorvetra.dorvetra.book.PaidBook;

class OpenBookTask implements Runnable
{
	final OpenBookAct activity;
	private final boolean fromLocal;
	private final AppManager app;
	private final Intent intent;
	private final boolean fromScan;
	
	OpenBookTask( OpenBookAct activity, boolean fromLocal, AppManager app, Intent intent, boolean fromScan )
	{
		this.activity = activity;
		this.fromLocal = fromLocal;
		this.app = app;
		this.intent = intent;
		this.fromScan = fromScan;
	}
	
	@Override
	public void run( )
	{
		int _msg;
		int openCode;
		// Obtained up front so the failure branches can set arg1; what is filled in only at the
		// end.
		Message msg = activity.handler.obtainMessage( );
		
		if( fromLocal )
		{
			PageLoader reader = app.getDataRepository( );
			String ecloudBookId = intent.getStringExtra( "com.dorvetra.park.EXTRA_ECLOUDBOOKID" );
			
			if( ecloudBookId != null )
			{
				openCode = reader.loadPageForLocale( new PaidBook( ecloudBookId, "" ), activity.getResources( ).getConfiguration( ).locale );
				
				if( openCode == 0 )
				{
					AppHost.threadPool.execute( new EcloudBookTask( this, ecloudBookId ) );
					
					// Window info is optional; when it is null, the sizes are not updated but the
					// open still counts as success.
					if( app.requireWindowInfo( activity ) != null )
					{
						PageLayout pl = reader.getDocument( );
						app.requireWindowInfo( activity ).updateImageSize( pl.width, pl.height, pl.getScale( ) );
						ScreenLayout.setZoneMaskA( pl.getZoneMask( ) );
					}
					
					_msg = 0;
				}
				else
				{
					_msg = 4;
					msg.arg1 = openCode;
				}
			}
			else
				_msg = 6; //没有提供图书信息
		}
		else if( activity.bookId == null || "".equals( activity.bookId ) )
			_msg = 1;
		else
		{
			ShelfDao dao = app.getStorageHelper( );
			// A missing shelf entry gives 5 when the open came from a scan and 2 otherwise; an
			// entry that is not finished gives 3.
			PaidBook oldBook = dao.findShelfBookInfo( activity.bookId );
			
			if( oldBook != null )
				if( oldBook.isFinished( ) )
				{
					// Called before the load, so it runs even when the load then fails.
					dao.onBookChanged( oldBook );
					
					PageLoader reader = app.getDataRepository( );
					int bookPageCursor = -1;
					
					if( activity.bookmarkId != null )
					{
						// bookmarkId is read as "cursor,rest": the text before the first comma
						// becomes the page cursor, e.g. "12,abc" gives 12. With no comma the
						// cursor stays -1, and any cursor below 0 falls back to the locale-based
						// load.
						int separator = activity.bookmarkId.indexOf( ',' );
						
						if( separator > -1 )
							bookPageCursor = EmojiUtils.toInt( activity.bookmarkId.substring( 0, separator ), -1 );
					}
					
					if( bookPageCursor > -1 )
						openCode = reader.loadPage( oldBook, bookPageCursor );
					else
						openCode = reader.loadPageForLocale( oldBook, activity.getResources( ).getConfiguration( ).locale );
						
					if( openCode == 0 )
					{
						// The read-log task runs alongside the message send, so the reader may
						// open before it finishes.
						AppHost.threadPool.execute( new BookInfoLoadTask( this, oldBook ) );
						
						if( app.requireWindowInfo( activity ) != null )
						{
							PageLayout pl = reader.getDocument( );
							app.requireWindowInfo( activity ).updateImageSize( pl.width, pl.height, pl.getScale( ) );
							ScreenLayout.setZoneMaskA( pl.getZoneMask( ) );
						}
						
						_msg = 0;
					}
					else
					{
						_msg = 4;
						msg.arg1 = openCode;
					}
				}
				else
					_msg = 3;
			else if( fromScan )
				_msg = 5;
			else
				_msg = 2;
		}
		
		msg.what = _msg;
		msg.sendToTarget( );
	}
	
}
