/*
 * Client-side singleton that keeps a local mirror of the service's tasks and sends commands to
 * DownloadService over a bound Messenger. Commands go out as messages 1 (add task), 2 (delete) and
 * 3 (arg1 4 pauses, arg1 3 resumes); replies come back through replyMessenger to ClientHandler,
 * which updates tasks and notifies listeners, progressListener and callback. BindingConnection
 * fills serviceMessenger and bound once the bind completes, so the send methods need that
 * connection first.
 */
package com.dorvetra.service.download;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 下载任务管理封装 客户端调用，单例
 */
public class DownloadManager {
	Messenger serviceMessenger = null;
	boolean bound = false;
	/**
	 * DownloadListener2 objects; ClientHandler iterates this list directly for every service
	 * event.
	 */
	ArrayList listeners = new ArrayList(4);
	ArrayList tasks;
	Context context;
	ProgressListener progressListener = null;
	
	/**
	 * 获取任务数量变更监听器
	 */
	public ProgressListener getProgressListener() {
		return progressListener;
	}

	DownloadListener callback = null;

	/**
	 * 下载服务向UI线程投递消息的消息处理器
	 */
	private Handler handler = new ClientHandler(this);

	/**
	 * Passed to the service as replyTo in the registration message, so service replies are handled
	 * by ClientHandler on this handler's thread.
	 */
	final Messenger replyMessenger = new Messenger(handler);

	private ServiceConnection connection = new BindingConnection(this);
	private DownloadManager(Context context) {
		this.context = context;
		tasks = new ArrayList(8);
	}

	private static DownloadManager instance;

	/**
	 * The first call's context is kept for the life of the singleton, and every call, not only the
	 * first, issues bindService again.
	 */
	public static DownloadManager getInstance(Context context) {
		if(instance == null){
			instance = new DownloadManager(context);
		}
		instance.bind();
		return instance;
	}
	
	public void setCallback(DownloadListener callback) {
		this.callback = callback;
	}

	public void addTask(DownloadTask task) {
		// The task is added locally and listeners notified before the service is told, so the UI
		// sees it at once.
		if (tasks != null) {
			tasks.add(task);
			if(progressListener != null){
				progressListener.onCountChanged(tasks.size());
			}

			if (listeners.size() > 0) {
				DownloadListener2 listener;
				for (Iterator i = listeners.iterator(); i.hasNext();) {
					listener = (DownloadListener2) i.next();
					listener.onQueueChanged();
				}
			}
			
		}
		try {
			serviceMessenger.send(Message.obtain(null, 1, 0, 0,
					task));
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public synchronized void addListener(DownloadListener2 listener) {
		// Removing first keeps each listener in the list once and moves a re-added one to the end.
		listeners.remove(listener);
		listeners.add(listener);
	}

	public void sendDelete(String name) {
		Message msg = Message.obtain(null, 2, 0, 0);
		msg.obj = name;
		try {
			serviceMessenger.send(msg);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 客户端调用，
	 * 启动下载
	 * @param taskId 任务唯一标识
	 */
	public void startDownload(String taskId, String taskName, String url, int type) {
		Toast toast = null;
		// A null or empty id or url returns without any message.
		if (taskId == null || "".equals(taskId) || url == null || "".equals(url)) {
			return;
		}
		DownloadTask dt = findTask(taskId);
		String msg = null;
		if (dt != null) {
			// States 0 to 3 and 5 only show a message, and types 3 and 4 get none. Any other state
			// (paused or failed) restarts the existing task.
			if (dt.getState() == 0
					|| dt.getState() == 1
					|| dt.getState() == 2
					|| dt.getState() == 3) {
				if(type == 1)
					msg = "该『星宝书』内容正在下载";
				else if(type == 4 || type == 3)
					msg = null;
				else if(type == 2)
					msg = "该课程内容正在下载";
			} else if (dt.getState() == 5) {
				if(type == 1)
					msg = "该『星宝书』内容已下载完成";
				else if(type == 4 || type == 3)
					msg = null;
				else if(type == 2)
					msg = "该课程内容已下载完成";
			}
			else{
				sendResume(dt.getId());
			}
		}
		else {
			// Not known locally: a new task is created, which addTask mirrors and sends to the
			// service; only types 1 and 2 get a start toast.
			DownloadTask new_task = new DownloadTask(taskId, taskName, url, type);
			addTask(new_task);

			if(type == 1)
				msg = "开始下载《" + taskName + "》";
			else if(type == 2)
				msg = "开始下载《" + taskName + "》";
		}
		if(msg != null)
			toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		if(toast != null){
			toast.show();
		}
	}

	public Context getContext() {
		return context;
	}

	public synchronized void removeListener(DownloadListener2 listener) {
		listeners.remove(listener);
	}

	public void sendPause(String taskName) {
		try {
			serviceMessenger.send(Message.obtain(null, 3,
					4, 0, taskName));
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public DownloadListener getCallback() {
		return callback;
	}

	public void sendResume(String taskName) {
		try {
			serviceMessenger.send(Message.obtain(null, 3,
					3, 0, taskName));
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public DownloadTask findTask(String name) {
		DownloadTask task;
		for (Iterator i = tasks.iterator(); i.hasNext();) {
			task = (DownloadTask) i.next();
			// Linear match on getId; the first match wins and null means the id is not in the
			// local mirror.
			if (name.equals(task.getId())) {
				return task;
			}
		}
		return null;
	}

	public synchronized void bind() {
		context.bindService(new Intent(context, DownloadService.class),
				connection, Context.BIND_AUTO_CREATE);
	}

	public synchronized void unbind() {
		try {
			// The bound check keeps a second unbind from calling unbindService again; unbinding
			// also stops the service.
			if (bound) {
				bound = false;
				context.unbindService(connection);
				context.stopService(new Intent(context, DownloadService.class));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized ArrayList getListeners() {
		return listeners;
	}

	public ArrayList getTasks() {
		return tasks;
	}


	/** Restarts the paused or failed task with this id. */
	public void startDownload(String taskId) {
		sendResume(taskId);
	}

	/** Pauses the task with this id. */
	public void pauseDownload(String taskId) {
		sendPause(taskId);
	}

}
