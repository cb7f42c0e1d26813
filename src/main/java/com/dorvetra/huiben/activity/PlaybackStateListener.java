/*
 * Maps playback state changes to the reader's progress updates. Playing restarts message 1 on
 * progressHandler; Paused, Stopped and Completion cancel it; Preparing changes nothing. Every
 * state then refreshes the info bar.
 */
package com.dorvetra.huiben.activity;

import com.dorvetra.huiben.playitem.PlaybackState;
import com.dorvetra.huiben.receiver.StateListener;

class PlaybackStateListener implements StateListener
{
	final HuibenReadingActivity activity;
	
	PlaybackStateListener(HuibenReadingActivity activity)
	{
		this.activity=activity;
	}
	
	@Override
	public void onStateChanged(PlaybackState state)
	{
		if(state==PlaybackState.Preparing)
		{
			
		}
		else if(state==PlaybackState.Playing)
		{
			// Pending copies are removed first, so this call leaves a single message 1 queued.
			activity.progressHandler.removeMessages(1);
			activity.progressHandler.sendEmptyMessage(1);
		}
		else if(state==PlaybackState.Paused)
		{
			activity.progressHandler.removeMessages(1);
		}
		else if(state==PlaybackState.Stopped || state==PlaybackState.Completion)
		{
			activity.progressHandler.removeMessages(1);
		}
		
		activity.infoBar.refresh();
	}
}
