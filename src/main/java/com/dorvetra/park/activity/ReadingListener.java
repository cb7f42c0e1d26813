/*
 * Index predicate for ReadingAct that rejects every cursor, since accept always returns false.
 */
package com.dorvetra.park.activity;

import com.dorvetra.park.ui.IndexPredicate;

class ReadingListener implements IndexPredicate
{
	final ReadingAct activity;
	
	ReadingListener( ReadingAct activity )
	{
		this.activity = activity;
	}
	
	@Override
	public boolean accept( int cursor )
	{
		return false;
	}
}
