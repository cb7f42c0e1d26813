/*
 * Runs on the client side and turns the service's replies into updates of DownloadManager's task
 * list and calls to its listeners, progress listener and callback. Each message's what selects the
 * event: 0 replaces the list, 6 announces an added task, 4 reports progress, 3 a state change, 2 a
 * deletion and 5 an error, with arg1, arg2 and obj carrying the values DownloadCallback put there.
 * For 4, 3, 2 and 5, an id not found in the local list is ignored.
 */
package com.dorvetra.service.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dorvetra.huiben.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

class ClientHandler extends Handler{
	/**
	 * Weak so that this handler does not keep the DownloadManager reachable on its own.
	 */
	private WeakReference ownerRef;
	ClientHandler(DownloadManager manager){
		ownerRef = new WeakReference(manager);
	}
	
	@Override
	public void handleMessage(Message msg) {
		DownloadManager manager = (DownloadManager) ownerRef.get();
		DownloadListener callback = manager.getCallback();
		ArrayList listeners = manager.getListeners();
		ArrayList tasks = manager.getTasks();
		DownloadTask task;
		Context context = manager.getContext();
		ProgressListener pl = manager.getProgressListener();
		switch (msg.what) {
		case 0://任务列表
			tasks.clear();
			// Replaces the whole local list with the service's task collection, so the client
			// mirrors the service queue after binding or a queue change.
			tasks.addAll((Collection)msg.obj);
			if (listeners.size() > 0) {
				DownloadListener2 listener;
				for (Iterator i = listeners.iterator(); i.hasNext();) {
					listener = (DownloadListener2) i.next();
					listener.onQueueChanged();
				}
			}
		break;
		case 6://任务已添加
			if (listeners.size() > 0) {
				DownloadListener2 listener;
				for (Iterator i = listeners.iterator(); i.hasNext();) {
					listener = (DownloadListener2) i.next();
					listener.onTaskAdded((String)msg.obj);
				}
			}
		break;
		case 4://进度
			String taskId = (String) msg.obj;
			task = manager.findTask(taskId);
			if (task != null) {
				// arg1 is the value DownloadCallback.onProgress received as remain and is passed
				// on as the listeners' offset; arg2 is the task's downloaded byte count.
				int offset = msg.arg1;
				int count = msg.arg2;
				task.setDownloadedBytes(count);
				if (listeners.size() > 0) {
					DownloadListener2 listener;
					for (Iterator i = listeners.iterator(); i.hasNext();) {
						listener = (DownloadListener2) i.next();
						listener.onProgress((String) msg.obj, offset);
					}
				}
			}
		break;
		case 3://状态变更
			taskId = (String) msg.obj;
			task = manager.findTask(taskId);
			int state = msg.arg1;
			if (task != null) {
				task.setState(state);
				// State 5 drops the task from the local list, reports the new count and leaves the
				// switch through the inner break, so the total-size step and second notification
				// below are skipped.
				if (state == 5) {
					tasks.remove(task);
					if(pl != null){
						pl.onCountChanged(tasks.size());
					}
					if (listeners.size() > 0) {
						DownloadListener2 listener;
						for (Iterator i = listeners.iterator(); i.hasNext();) {
							listener = (DownloadListener2) i.next();
							listener.onQueueChanged();
							listener.onStateChanged(taskId, state);
						}
					}
					if(callback != null){
						manager.getCallback().onTaskChanged(taskId, task.getType(), state);
					}
					break;
				}
				if(state == 3){
					// Only state 3 messages carry the total size in arg2; the service sends 0
					// there otherwise.
					int num = ((Integer)msg.arg2).intValue();
					task.setTotalSize((long)num);
				}
				if (listeners.size() > 0) {
					DownloadListener2 listener;
					for (Iterator i = listeners.iterator(); i.hasNext();) {
						listener = (DownloadListener2) i.next();
						listener.onStateChanged(taskId, state);
					}
				}
				if(callback != null){
					manager.getCallback().onTaskChanged(taskId, task.getType(), state);
				}
			}
		break;
		case 2://任务已删除
			taskId = (String) msg.obj;
			task = manager.findTask(taskId);
			if (task != null) {
				// A task deleted before reaching state 5 is reported to the callback as state 7; a
				// task already in state 5 produces no callback.
				if (task.getState() != 5
						&& manager.getCallback() != null) {
					manager.getCallback().onTaskChanged(taskId, task.getType(),
							7);
				}
				tasks.remove(task);
				if(pl != null){
					pl.onCountChanged(tasks.size());
				}
				if (listeners.size() > 0) {
					DownloadListener2 listener;
					for (Iterator i = listeners.iterator(); i.hasNext();) {
						listener = (DownloadListener2) i.next();
						listener.onQueueChanged();
					}
				}
				
				if(task.getType() == 1 || task.getType() == 2){
					Toast.makeText(context, R.string.download_delete, Toast.LENGTH_SHORT).show();
				}
				
			}
		break;
		case 5://出错
			taskId = (String) msg.obj;
			task = manager.findTask(taskId);
			int cause = msg.arg1;
			if (task != null) {
				// The local copy is set to state 6 to match what DownloadCallback.onError did in
				// the service.
				task.setState(6);
				Toast toast = null;
				// Each cause code maps to a message; causes 7 and 8 share one text and any
				// unlisted cause falls to the unknown-error text, so toast is never null at
				// show().
				switch(cause){
				case 2:
				case 5:
					toast = Toast.makeText(context, R.string.down_net_error, Toast.LENGTH_SHORT);
					break;
				case 3:
					toast = Toast.makeText(context, R.string.net_file_error, Toast.LENGTH_SHORT);
					break;
				case 4:
					toast = Toast.makeText(context, R.string.local_file_error, Toast.LENGTH_SHORT);
					break;
				case 7:
					toast = Toast.makeText(context, R.string.sd_available, Toast.LENGTH_SHORT);
					break;
				case 6:
					toast = Toast.makeText(context, R.string.noSpace, Toast.LENGTH_SHORT);
					break;
				case 8:
					toast = Toast.makeText(context, R.string.sd_available, Toast.LENGTH_SHORT);
					break;
				case 1:
					toast = Toast.makeText(context, R.string.url_invalid, Toast.LENGTH_SHORT);
					break;
				default:
					toast = Toast.makeText(context, R.string.unknown_error, Toast.LENGTH_SHORT);
				}
				
				toast.show();
				if (listeners.size() > 0) {
					DownloadListener2 listener;
					for (Iterator i = listeners.iterator(); i.hasNext();) {
						listener = (DownloadListener2) i.next();
						listener.onError(taskId, cause);
					}
				}
				if(callback != null){
					manager.getCallback().onTaskChanged(taskId, task.getType(), 6);
				}
			} 
		break;
		}
	}
		
}
