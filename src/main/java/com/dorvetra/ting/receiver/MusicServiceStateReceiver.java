/*
 * Turns three music-service broadcast actions into calls on a MusicServiceListener. register
 * subscribes this receiver on a Context for the stop, start and pause actions, and onReceive maps
 * each one to onStop, onStart or onPause. Call unregister on the same Context only after register,
 * because the platform throws for a receiver it does not hold.
 */
package com.dorvetra.ting.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class MusicServiceStateReceiver extends BroadcastReceiver {

	private MusicServiceListener listener = null;
	
	
	public MusicServiceStateReceiver(MusicServiceListener listener) {
		this.listener = listener;
	}
	
	public void register(Context context) {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.xingpark.ting.play.musicservice.action.STOP");
		filter.addAction("com.xingpark.ting.play.musicservice.action.START");
		filter.addAction("com.xingpark.ting.play.musicservice.action.PAUSE");
		context.registerReceiver(this, filter);
	}
	
	public void unregister(Context context) {
		context.unregisterReceiver(this);
	}
	
	/**
	 * Actions other than the three registered ones fall through every branch and are ignored.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		if("com.xingpark.ting.play.musicservice.action.PAUSE".equals(intent.getAction())){
			listener.onPause();
		}else if("com.xingpark.ting.play.musicservice.action.START".equals(intent.getAction())){
			listener.onStart();
		}else if("com.xingpark.ting.play.musicservice.action.STOP".equals(intent.getAction())){
			listener.onStop();
		}
	}
}
