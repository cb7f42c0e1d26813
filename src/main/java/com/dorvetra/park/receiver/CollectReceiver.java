/*
 * Turns collect and cancel-collect broadcasts into CollectListener calls. register adds both
 * actions to one filter, and onReceive matches the action and forwards the orid and resType
 * extras. Each register needs a matching unregister on the same context, because the platform
 * throws when unregistering a receiver that is not registered.
 */
package com.dorvetra.park.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class CollectReceiver extends BroadcastReceiver {
	private CollectListener listener;

	public CollectReceiver(CollectListener listener) {
		this.listener = listener;
	}

	public void register(Context context) {
		IntentFilter filter=new IntentFilter();
		filter.addAction("com.dorvetra.park.commom.Actions.ACTION_COLLECT");
		filter.addAction("com.dorvetra.park.commom.Actions.ACTION_COLLECT_CANCEL");
		context.registerReceiver(this, filter);
	}
	
	public void unregister(Context context) {
		context.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.dorvetra.park.commom.Actions.ACTION_COLLECT".equals(intent.getAction())) {
			// A missing orid extra arrives as null and a missing resType as -1. Intents with any
			// other action are ignored.
			listener.onCollect(intent.getStringExtra("orid"), intent.getIntExtra("resType", -1));
		} else if ("com.dorvetra.park.commom.Actions.ACTION_COLLECT_CANCEL".equals(intent.getAction())) {
			listener.onCancelCollect(intent.getStringExtra("orid"), intent.getIntExtra("resType", -1));
		}
	}
}
