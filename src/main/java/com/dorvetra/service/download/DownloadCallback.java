/*
 * Runs inside DownloadService as the listener for its TaskRunnable objects, updating the service's
 * task store and running map and relaying each event to the bound client through clientMessenger
 * with the message codes ClientHandler reads. Send failures are swallowed, and while no client is
 * bound most events only change service state.
 */
package com.dorvetra.service.download;

import android.os.Message;
import android.os.RemoteException;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;

class DownloadCallback implements DownloadListener2{
	final DownloadService service;
	DownloadCallback(DownloadService service){
		this.service = service;
	}
	@Override
	public void onStateChanged(String taskName, int state) {
		// A task deleted while in state 3 is paused first; its next state change completes the
		// removal here instead of being reported.
		if(service.isRemoved(taskName)){
			onTaskRemoved(taskName);
			return;
		}
		DownloadTask task = service.taskStore.getTask(taskName);
		if (task != null) {
			task.setState(state);
			if(state == 5){
				service.taskStore.removeTask(taskName);
			}
			// States 4, 5 and 6 end the run, so the runnable is dropped from runningTasks.
			if(state == 5
					|| state == 4
					|| state == 6){
				service.runningTasks.remove(taskName);
			}
			
			if (service.clientMessenger!=null) {
				try {
					service.clientMessenger.send(Message.obtain(null, 3, state, (state==3?(int)task.getTotalSize():0), taskName));
				} catch (RemoteException e) {}
			}
			else{//UI已不存在
				// With no client and no running task left, the service shuts down its executors,
				// saves the queue and stops itself.
				if (service.runningTasks.size()==0) {
					Collection c = service.executors.values();
					for (Iterator i = c.iterator(); i.hasNext();) {
						ExecutorService exer = (ExecutorService)i.next();
						exer.shutdown();
					}
					service.taskStore.saveQueue();
					service.stopSelf();
				}
			}
		}
	}
	
	@Override
	public void onQueueChanged() {
		if (service.clientMessenger!=null) {
			try {
				service.clientMessenger.send(Message.obtain(null, 0, 0, 0, service.getTasks()));
			} catch (RemoteException e) {}
		}
	}
	
	@Override
	public void onTaskRemoved(String taskName) {
		// Precondition: the task must still be in taskStore, since its temp file is looked up
		// before the removal.
		File file = service.taskStore.getTask(taskName).getTempFile();
		if (file.exists()) {
			file.delete();
		}
		service.taskStore.removeTask(taskName);
		service.removedIds.remove(taskName);
		if (service.clientMessenger!=null) {
			try {
				service.clientMessenger.send(Message.obtain(null, 2, 0, 0, taskName));
			} catch (RemoteException e) {}
		}
	}

	@Override
	public void onProgress(String taskId, int remain) {
		if (service.clientMessenger!=null) {
			DownloadTask task = service.taskStore.getTask(taskId);
			if (task!=null) {
				try {
					service.clientMessenger.send(Message.obtain(null, 4, remain, (int)task.getDownloadedBytes(), taskId));
				} catch (RemoteException e) {}
			}
		}
	}
	
	@Override
	public void onTaskAdded(String packageName) {
		if (service.clientMessenger!=null) {
			// Only announces tasks the store actually holds.
			if(service.taskStore.getTask(packageName) != null){
				try{
					service.clientMessenger.send(Message.obtain(null, 6, packageName));
				}catch (RemoteException e){}
			}
		}
	}
	
	@Override
	public void onError(String taskName, int cause) {
		DownloadTask task = service.taskStore.getTask(taskName);
		if (task!=null) {
			task.setState(6);
			service.runningTasks.remove(taskName);
			if (service.clientMessenger!=null) {//UI存在
				try {
					service.clientMessenger.send(Message.obtain(null, 5, cause, 0, taskName));
				} catch (RemoteException e) {}
			}
		}
	}

}
