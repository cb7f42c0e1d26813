/*
 * Turns the two collect-id update broadcasts into TingOptionListener calls. register subscribes
 * this receiver on a Context for both actions, and onReceive dispatches the album action to
 * onAlbumCollectIdsUpdate and the audio action to onAudioCollectIdsUpdate. unregister must use the
 * same Context and follow register.
 */
package com.dorvetra.ting.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class TingOptionReceiver extends BroadcastReceiver {

	private TingOptionListener listener = null;
	
	
	public TingOptionReceiver(TingOptionListener listener) {
		this.listener = listener;
	}
	
	public void register(Context context) {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.xingpark.ting.maindate.action.ALBUMCOLLECTIDS_UPDATE");
		filter.addAction("com.xingpark.ting.maindate.action.AUDIOCOLLECTIDS_UPDATE");
		context.registerReceiver(this, filter);
	}
	
	public void unregister(Context context) {
		context.unregisterReceiver(this);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if("com.xingpark.ting.maindate.action.ALBUMCOLLECTIDS_UPDATE".equals(intent.getAction())){
			listener.onAlbumCollectIdsUpdate();
		}else if("com.xingpark.ting.maindate.action.AUDIOCOLLECTIDS_UPDATE".equals(intent.getAction())){
			listener.onAudioCollectIdsUpdate();
		}
	}
}
