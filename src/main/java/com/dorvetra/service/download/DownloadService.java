/*
 * Background service that owns the download queue: it persists tasks in a DownloadQueue, runs each
 * as a TaskRunnable on a single-thread executor chosen by task type, and holds a Wi-Fi lock while
 * alive. ServiceHandler turns client messages into enqueueTask, deleteTask, startTask and
 * stopTask; the runnables report back through DownloadCallback, which updates runningTasks and
 * taskStore and relays events to clientMessenger. On unbind or destroy, running tasks are paused,
 * executors shut down and the queue saved.
 */
package com.dorvetra.service.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Messenger;
import android.widget.Toast;

import com.dorvetra.audio.album.AudioItem;
import com.dorvetra.audio.download.AudioDownloadTask;
import com.dorvetra.park.activity.HomeActivity;
import com.dorvetra.park.cache.ShelfDao;
import com.dorvetra.util.AppConfig;
import com.dorvetra.util.AppManager;
import com.dorvetra.dorvetra.book.Book;
import com.dorvetra.dorvetra.listener.PurchaseManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载服务
 */
public class DownloadService extends Service {
	WifiManager.WifiLock wifiLock;
	HashMap executors = null;
	DownloadQueue taskStore;
	/**
	 * Task id to the TaskRunnable scheduled or running for it; entries leave on pause or when
	 * DownloadCallback sees state 4, 5 or 6.
	 */
	HashMap runningTasks;
	/**
	 * The client's reply Messenger from message 0; null once unbound, which DownloadCallback
	 * treats as no UI present.
	 */
	Messenger clientMessenger = null;
	/**
	 * Ids deleted while running; DownloadCallback finishes their removal on the next state change.
	 */
	List removedIds;
	
	boolean isRemoved(String taskId){
		for (String tid : (List<String>) removedIds) {
			if (tid.equals(taskId)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 获得任务列表
	 */
	public Collection getTasks(){
		return taskStore.getTasks();
	}
	
	/**
	 * 添加下载任务
	 */
	public void enqueueTask(DownloadTask task){
		taskStore.addTask(task);
		TaskRunnable runnable = new TaskRunnable(task, listener);
		runningTasks.put(task.getId(), runnable);
		// The executor is looked up by type; a type with no executor leaves the task queued and in
		// runningTasks but never executed.
		ExecutorService executor = (ExecutorService)executors.get(task.getType());
		if (executor!=null) {
			executor.execute(runnable);
		}
	}
	
	/**
	 * 删除下载任务，正在下载的任务先暂停，待其状态变更时再删除
	 */
	public void deleteTask(String taskId){
		DownloadTask task = taskStore.getTask(taskId);
		if (task != null) {
			// A task in state 3 with a live runnable is not removed at once: it is paused and
			// marked in removedIds, and DownloadCallback.onStateChanged deletes it when its next
			// state is reported.
			if (task.getState() == 3) {
				TaskRunnable runnable = (TaskRunnable)runningTasks.get(taskId);
				if (runnable != null) {
					runnable.setPaused(true);
					runningTasks.remove(taskId);
					removedIds.add(taskId);
					return;
				}
			}
			listener.onTaskRemoved(taskId);
		}
	}
	
	/**
	 * 启动下载任务
	 */
	public void startTask(String taskId){
		DownloadTask task = taskStore.getTask(taskId);
		if (task==null) {
			// Unknown to the queue: the stored info decides the path, with category 1 going
			// through PurchaseManager and categories 3 and 4 through AudioDownloadTask, both using
			// HomeActivity's instance as the download requester.
			ShelfDao helper = AppManager.getInstanceFor(getApplicationContext()).getStorageHelper();
			DownloadInfo info = helper.getDownloadTask(taskId);
			if (info != null) {
				helper.handleDownloadTask(info);
				if (info.getCategory()==1) {
					Book book = new Book(info);
					PurchaseManager pm = new PurchaseManager(HomeActivity.getInstance(), book, (DownloadManager2) HomeActivity.getInstance(), null);
					pm.purchase(0);
				}
				else if (info.getCategory()==4 || info.getCategory()==3) {
					AudioItem audio = new AudioItem(info);
					AudioDownloadTask adt = new AudioDownloadTask(HomeActivity.getInstance(), audio, (DownloadManager2) HomeActivity.getInstance());
					adt.saveAndDownload();
				}
			}
			else{
				deleteTask(taskId);
				Toast.makeText(HomeActivity.getInstance(), "下载地址获取失败，信息已清除", Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			// Only states 4, 0 and 6 restart; other states are left as they are. State 0 keeps its
			// value, the others become 1 before the new runnable is scheduled.
			if(task.getState() == 4 || task.getState() == 0
					|| task.getState() == 6)
			{
				if (task.getState()!=0) {
					task.setState(1);
				}
				TaskRunnable runnable = new TaskRunnable(task, listener);
				runningTasks.put(taskId, runnable);
				ExecutorService executor = (ExecutorService)executors.get(task.getType());
				if (executor!=null) {
					executor.execute(runnable);
				}
			}
		}
	}
	
	/**
	 * 暂停下载任务
	 */
	public void stopTask(String taskId){
		TaskRunnable runnable = (TaskRunnable)runningTasks.get(taskId);
		if (runnable!=null) {
			runnable.setPaused(true);
			runningTasks.remove(taskId);
		}
	}

	/**
	 * 任务状态变更回调，当任务状态变化时调用
	 */
	private DownloadListener2 listener = new DownloadCallback(this);
	
	private Handler handler = new ServiceHandler(this);
	/**
	 * 消息处理器
	 */
	private final Messenger messenger = new Messenger(handler);

	@Override
	public IBinder onBind(Intent arg0) {
		return messenger.getBinder();
	}

	@Override
	public void onCreate() {
		WifiManager manager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
		wifiLock = manager.createWifiLock(WifiManager.WIFI_MODE_FULL,"downloadlock");
		wifiLock.acquire();
		File dir = new File(AppConfig.downloadDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		executors = new HashMap();
		// One single-thread pool per type, so tasks of one type run one at a time while different
		// types run side by side.
		executors.put(1, Executors.newFixedThreadPool(1));
		executors.put(2, Executors.newFixedThreadPool(1));
		executors.put(4, Executors.newFixedThreadPool(1));
		executors.put(3, Executors.newFixedThreadPool(1));

		taskStore = new DownloadQueue();
		runningTasks = new HashMap();
		removedIds = new ArrayList();
		DownloadTask[] tasks = taskStore.getTaskArray();
		if (tasks != null) {
			for (DownloadTask task : tasks) {
				//只清理已完成或出错的任务,其余任务不做处理
				if(task.getState() ==  6
						|| task.getState() ==  5){
					File tmpFile = task.getTempFile();
					if(tmpFile.exists()){
						tmpFile.delete();
					}
					taskStore.removeTask(task.getId());
					continue;
				}
				Iterator values = runningTasks.values().iterator();
				for (;values.hasNext();) {
					TaskRunnable std = (TaskRunnable) values.next();
					if (std.getId().equals(task.getId())) {
						break;
					}
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		if (wifiLock.isHeld()) {
			wifiLock.release();
		}
		try{
			if(runningTasks != null && runningTasks.size()>0){
				// Keys are copied first because stopTask removes entries from runningTasks, which
				// would break an iterator over its key set.
				ArrayList<String> s = new ArrayList<String>();
				Set<String> arr = runningTasks.keySet();
				for (Iterator<String> i = arr.iterator(); i.hasNext();) {
					s.add((String) i.next());
				}
				if(s.size()>0){
					for (String string : s) {
						this.stopTask(string);
					}
				}
			}
			for(Iterator i = executors.values().iterator(); i.hasNext();){
				ExecutorService exe = (ExecutorService)i.next();
				if(!exe.isShutdown()){
					exe.shutdown();
				}
			}
		}
		catch(Exception exx){}
		taskStore.saveQueue();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		// Clearing the messenger first makes DownloadCallback stop relaying events; the rest
		// matches onDestroy, then the service stops itself.
		clientMessenger = null;
		try{
			if(runningTasks != null && runningTasks.size()>0){
				ArrayList<String> s = new ArrayList<String>();
				Set<String> arr = runningTasks.keySet();
				for (Iterator<String> i = arr.iterator(); i.hasNext();) {
					s.add((String) i.next());
				}
				if(s.size()>0){
					for (String string : s) {
						this.stopTask(string);
					}
				}
			}
			for(Iterator i = executors.values().iterator(); i.hasNext();){
				ExecutorService exe = (ExecutorService)i.next();
				if(!exe.isShutdown()){
					exe.shutdown();
				}
			}
		}
		catch(Exception exx){}
		taskStore.saveQueue();
		stopSelf();
		return true;
	}

}
