/*
 * A BroadcastReceiver that passes outlink broadcasts to an OutlinkListener. register listens for a
 * single action through the given Context, and unregister must be called on a Context it was
 * registered with. onReceive forwards a broadcast only when the action matches and both extras are
 * present.
 */
package com.dorvetra.group.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

public class XbResOutlinkReceiver extends BroadcastReceiver
{
	private OutlinkListener listener = null;
	
	public XbResOutlinkReceiver(OutlinkListener listener)
	{
		this.listener = listener;
	}
	
	public void register(Context context)
	{
		IntentFilter f = new IntentFilter();
		f.addAction("com.xingpark.group.common.ACTION_XBRES_OUTLINK");
		context.registerReceiver(this, f);
	}
	
	public void unregister(Context context)
	{
		context.unregisterReceiver(this);
	}
	
	@Override 
	public void onReceive(Context context, Intent intent) 
	{ 
		if("com.xingpark.group.common.ACTION_XBRES_OUTLINK".equals(intent.getAction())) 
		{ 
			Bundle extras = intent.getExtras();
			// Intents missing either extra are dropped without notice; type is read with getInt,
			// so a value stored under another type reads as 0.
			if(extras!=null&&extras.containsKey("type")&&extras.containsKey("id"))
			{
				int type = extras.getInt("type");
				String id = extras.getString("id");
				listener.onOutlink(type, id);
			}
		} 
	} 
}
