/*
 * Title bar callbacks for the multi-intel screen: search does nothing, the option button calls
 * onProgress(0), and back finishes the activity.
 */
package com.dorvetra.park.activity;

import com.dorvetra.park.ui.TitleBarListener;

class MutilIntelListener implements TitleBarListener
{
	final MutilIntelActivity activity;
	
	MutilIntelListener( MutilIntelActivity activity )
	{
		this.activity = activity;
	}
	
	@Override
	public void onSearch( )
	{
	}
	
	@Override
	public void onOption( )
	{
		activity.onProgress( 0 );
	}
	
	@Override
	public void onBack( )
	{
		activity.finish( );
	}
	
}
