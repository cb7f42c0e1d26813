/*
 * Forwards the single cd-item change broadcast to a TingRetrieverListener. register subscribes
 * this receiver on a Context, onReceive calls onCdItemChanged for that action only, and unregister
 * detaches it from the same Context.
 */
package com.dorvetra.ting.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class TingRetrieverReceiver extends BroadcastReceiver {

	private TingRetrieverListener listener = null;
	
	
	public TingRetrieverReceiver(TingRetrieverListener listener) {
		this.listener = listener;
	}

	/**
	 * Exposes the listener given at construction; it cannot be replaced afterwards.
	 */
	public TingRetrieverListener getListener() {
		return listener;
	}
	
	public void register(Context context) {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.xingpark.ting.play.cditem.action.change");
		context.registerReceiver(this, filter);
	}
	
	
	
	public void unregister(Context context) {
		context.unregisterReceiver(this);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if("com.xingpark.ting.play.cditem.action.change".equals(intent.getAction())){
			listener.onCdItemChanged();
		}
	}
}
