/*
 * Turns system broadcasts into service commands. An audio-becoming-noisy broadcast shows a toast
 * and passes the PAUSE action string to startService. A media button press is mapped by key code
 * to the matching service action string. Each command is delivered through startService, so the
 * service's onStartCommand does the work.
 */
package com.dorvetra.ting.play;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Toast;

public class MusicIntentReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context ctx, Intent intent) { 
		if (intent.getAction().equals( 
			android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY)){
			
			Toast.makeText(ctx, "Headphones disconnected.", Toast.LENGTH_SHORT).show();	
			Intent i = new Intent("com.111.xingpark.ting.play.musicservice.action.PAUSE");
			ctx.startService(i);
		}else if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)){
			KeyEvent event = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
			// Only key-down is handled, so one button press yields one command rather than one per
			// down and up event.
			if(event.getAction() == KeyEvent.ACTION_DOWN){
				switch(event.getKeyCode()){
				
				// Headset hook and play/pause share the toggle action; key codes not listed are
				// ignored.
				case KeyEvent.KEYCODE_HEADSETHOOK:
				case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
					ctx.startService(new Intent("com.111.xingpark.ting.play.musicservice.action.TOGGLE_PLAYBACK"));
					break;
				case KeyEvent.KEYCODE_MEDIA_PLAY:
					ctx.startService(new Intent("com.111.xingpark.ting.play.musicservice.action.PLAY"));
					break;
				case KeyEvent.KEYCODE_MEDIA_PAUSE:
					ctx.startService(new Intent("com.111.xingpark.ting.play.musicservice.action.PAUSE"));
					break;
				case KeyEvent.KEYCODE_MEDIA_STOP:
					ctx.startService(new Intent("com.111.xingpark.ting.play.musicservice.action.STOP"));
					break;
				case KeyEvent.KEYCODE_MEDIA_NEXT:
					ctx.startService(new Intent("com.111.xingpark.ting.play.musicservice.action.SKIP"));
					break;
				case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
					ctx.startService(new Intent("com.111.xingpark.ting.play.musicservice.action.REWIND"));
					break;
				}
			}
		}
	}
}
