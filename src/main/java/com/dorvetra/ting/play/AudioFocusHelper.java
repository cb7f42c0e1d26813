/*
 * Wraps the system AudioManager to request and abandon music-stream focus, and turns the
 * platform's focus-change codes into calls on a FocusListener. Transient and permanent losses both
 * report that ducking is not allowed; only the can-duck loss passes true.
 */
package com.dorvetra.ting.play;

import android.content.Context;
import android.media.AudioManager;

public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
	AudioManager audioManager;
	FocusListener listener;

	public AudioFocusHelper(Context ctx, FocusListener listener){
		this.audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		this.listener = listener;
	}

	/**
	 * Requests music playback focus.
	 * 
	 * @return true if the request was granted.
	 */
	public boolean requestFocus(){
		// Asks for long-term focus (AUDIOFOCUS_GAIN) on the music stream, with this object as the
		// change listener.
		return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == 
				audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
	}

	/**
	 * Abandons music playback focus.
	 * 
	 * @return true if the request was granted.
	 */
	public boolean abandonFocus(){
		return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocus(this);
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		// With no listener, changes are dropped; codes not matched below are ignored too.
		if(this.listener != null){
			switch (focusChange) { 
				case AudioManager.AUDIOFOCUS_GAIN: 
					this.listener.onFocusGained();
					break;
				case AudioManager.AUDIOFOCUS_LOSS: 
					this.listener.onFocusLost(false);
					break; 
				case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: 
					this.listener.onFocusLost(false);
					break;
				case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: 
					this.listener.onFocusLost(true);
					break; 
			}
		}
	}
}
