package com.dorvetra.huiben.activity;

import com.dorvetra.huiben.playitem.PlayState;
import com.dorvetra.huiben.receiver.PlaybackStateCallback;

class PlaybackStateListener implements PlaybackStateCallback
{
	final HuibenReadingActivity activity;
	
	PlaybackStateListener(HuibenReadingActivity activity)
	{
		this.activity=activity;
	}
	
	@Override
	public void onStateChanged(PlayState state)
	{
		if(state==PlayState.Preparing)
		{
			
		}
		else if(state==PlayState.Playing)
		{
			// removeMessages comes first so that only one progress tick is ever queued.
			activity.progressHandler.removeMessages(1);
			activity.progressHandler.sendEmptyMessage(1);
		}
		else if(state==PlayState.Paused)
		{
			activity.progressHandler.removeMessages(1);
		}
		else if(state==PlayState.Stopped || state==PlayState.Completion)
		{
			activity.progressHandler.removeMessages(1);
		}
		
		// The info bar is refreshed for every state, including Preparing.
		activity.infoBar.refresh();
	}
}
