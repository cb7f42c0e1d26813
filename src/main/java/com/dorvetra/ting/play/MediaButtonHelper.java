/*
 * Calls the AudioManager media-button registration method through reflection, looked up once when
 * the class loads. If the lookup fails, the method fields stay null and registerReceiver silently
 * does nothing.
 */
package com.dorvetra.ting.play;

import android.content.ComponentName;
import android.media.AudioManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MediaButtonHelper {
	static {
		initMethods();
	}
	
	/**
	 * These declarations have no initializer, so the values set by the static block that runs
	 * first are not overwritten.
	 */
	static Method registerMethod;
	static Method unregisterMethod;
	
	static void initMethods(){
		try {
			Class<AudioManager> audioManager = AudioManager.class;
			MediaButtonHelper.registerMethod = audioManager.getMethod("registerMediaButtonEventReceiver", ComponentName.class);
			MediaButtonHelper.unregisterMethod = audioManager.getMethod("unregisterMediaButtonEventReceiver", ComponentName.class);
		} 
		catch (NoSuchMethodException e) {}
	}

	public static void registerReceiver(AudioManager audioManager, ComponentName receiver) {
		if(MediaButtonHelper.registerMethod != null){
			try {
				MediaButtonHelper.registerMethod.invoke(audioManager, receiver);
			} catch (InvocationTargetException e) {
				// Rethrows the method's own unchecked failure unchanged and wraps a checked one in
				// a RuntimeException.
				Throwable cause = e.getCause();
		        if (cause instanceof RuntimeException) {
		            throw (RuntimeException) cause;
		        } else if (cause instanceof Error) {
		            throw (Error) cause;
		        } else {
		            throw new RuntimeException(e);
		        }
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}
}
