/*
 * Turns the service's state-change broadcasts into StateListener callbacks. Callers build it with
 * a listener and call register with a context to start receiving ACTION_STATECHANGE. They call
 * unregister with the same context when done. onReceive reads the PlaybackState extra and hands it
 * straight to the listener.
 */
package com.dorvetra.huiben.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dorvetra.huiben.playitem.HuibenPlayService;
import com.dorvetra.huiben.playitem.PlaybackState;

public class HuibenServiceStateReceiver extends BroadcastReceiver {
	private StateListener listener = null;

	public HuibenServiceStateReceiver(StateListener listener) {
		this.listener = listener;
	}

	public void register(Context context) {
		IntentFilter iff = new IntentFilter();
		iff.addAction(HuibenPlayService.ACTION_STATECHANGE);
		context.registerReceiver(this, iff);
	}

	public void unregister(Context context) {
		context.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (HuibenPlayService.ACTION_STATECHANGE.equals(intent.getAction())) {
			PlaybackState state = (PlaybackState) intent.getSerializableExtra(HuibenPlayService.EXTRA_STATE);
			listener.onStateChanged(state);
		}
	}

}
