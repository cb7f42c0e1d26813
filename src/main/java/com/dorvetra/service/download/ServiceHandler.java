/*
 * Runs in DownloadService and dispatches client messages: 0 stores replyTo as the client messenger
 * and sends back the task list, 1 enqueues a task, 2 deletes one, and 3 pauses when arg1 is 4 and
 * starts otherwise.
 */
package com.dorvetra.service.download;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import java.lang.ref.WeakReference;

class ServiceHandler extends Handler{
	private WeakReference serviceRef;

	ServiceHandler(DownloadService service){
		serviceRef = new WeakReference(service);
	}
	
	
	@Override
	public void handleMessage(Message msg) {
		DownloadService service = (DownloadService) serviceRef.get();
		// Through the weak reference, messages arriving after the service is gone are dropped.
		if(service != null){
			switch (msg.what) {
			case 0://客户端绑定，回传任务列表
				service.clientMessenger = msg.replyTo;
				try {
					service.clientMessenger.send(Message.obtain(null, 0, service.getTasks()));
				} catch (RemoteException e) {}
				break;
			case 1://添加任务
				service.enqueueTask((DownloadTask)msg.obj);
			break;
			case 2://删除任务
				service.deleteTask((String)msg.obj);
			break;
			case 3://暂停或启动任务
				if(msg.arg1 == 4){
					service.stopTask((String)msg.obj);
				}
				else {
					service.startTask((String)msg.obj);
				}
			break;
			default:
				super.handleMessage(msg);
			}
		}
	}

}
