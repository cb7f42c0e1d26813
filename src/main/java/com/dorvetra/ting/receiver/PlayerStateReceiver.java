/*
 * Relays six player-state broadcasts to a PlayStateListener. register subscribes this receiver on
 * a Context for the paused, playing, preparing, retrieving, stopped and completion actions.
 * onReceive compares the incoming action against each string in turn and calls the single matching
 * listener method. unregister detaches the receiver from the same Context. The strings in register
 * and onReceive must stay identical, or an event is either never delivered or delivered and then
 * dropped.
 */
package com.dorvetra.ting.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class PlayerStateReceiver extends BroadcastReceiver {

	private PlayStateListener listener = null;
	
	
	public PlayerStateReceiver(PlayStateListener listener) {
		this.listener = listener;
	}
	
	public void register(Context context) {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.xingpark.ting.play.musicplayer.action.PAUSED");
		filter.addAction("com.xingpark.ting.play.musicplayer.action.PLAYING");
		filter.addAction("com.xingpark.ting.play.musicplayer.action.PREPARING");
		filter.addAction("com.xingpark.ting.play.musicplayer.action.RETRIEVING");
		filter.addAction("com.xingpark.ting.play.musicplayer.action.STOPPED");
		filter.addAction("com.xingpark.ting.play.musicplayer.action.COMPLETION");
		context.registerReceiver(this, filter);
	}
	
	public void unregister(Context context) {
		context.unregisterReceiver(this);
	}
	
	/**
	 * Exactly one listener method runs per broadcast; an action that matches none of the strings
	 * is ignored.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		if("com.xingpark.ting.play.musicplayer.action.PAUSED".equals(intent.getAction())){
			listener.onPaused();
		}else if("com.xingpark.ting.play.musicplayer.action.PLAYING".equals(intent.getAction())){
			listener.onPlaying();
		}else if("com.xingpark.ting.play.musicplayer.action.PREPARING".equals(intent.getAction())){
			listener.onPreparing();
		}else if("com.xingpark.ting.play.musicplayer.action.RETRIEVING".equals(intent.getAction())){
			listener.onRetrieving();
		}else if("com.xingpark.ting.play.musicplayer.action.STOPPED".equals(intent.getAction())){
			listener.onStopped();
		}else if("com.xingpark.ting.play.musicplayer.action.COMPLETION".equals(intent.getAction())){
			listener.onCompletion();
		}
	}
}
