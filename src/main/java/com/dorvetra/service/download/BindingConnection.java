/*
 * Tracks the client's binding to DownloadService for DownloadManager: on connect it stores a
 * Messenger for the service, marks the manager bound and sends message 0 carrying replyMessenger,
 * which registers the client and makes the service send back its task list; on disconnect both
 * fields are reset.
 */
package com.dorvetra.service.download;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

class BindingConnection implements ServiceConnection{
	final DownloadManager owner;
	BindingConnection(DownloadManager owner){
		this.owner = owner;
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder binder) {
		owner.serviceMessenger = new Messenger(binder);
		owner.bound = true;
		//登记回复用的Messenger并请求任务列表
		Message msg = Message.obtain(null, 0);
		msg.replyTo = owner.replyMessenger;
		try {
			owner.serviceMessenger.send(msg);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName arg0) {
		owner.serviceMessenger = null;
		owner.bound = false;
	}
        		
}
