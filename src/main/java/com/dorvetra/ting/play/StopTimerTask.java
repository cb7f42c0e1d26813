/*
 * Timer task that stops the service by sending it the STOP action, then clears the service's
 * shutdown timer reference.
 */
package com.dorvetra.ting.play;

import android.content.Intent;

import java.util.TimerTask;

class StopTimerTask extends TimerTask{
	final MusicService service;
	
	StopTimerTask(MusicService service){
		this.service = service;
	}
	
	@Override
	public void run() {
		service.startService(new Intent("com.111.xingpark.ting.play.musicservice.action.STOP"));
		this.service.shutdownTimer = null;
	}
}
