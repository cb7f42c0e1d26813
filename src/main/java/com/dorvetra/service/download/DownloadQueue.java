/*
 * Keeps download tasks in insertion order, keyed by id, and saves the whole map by Java
 * serialization to a ".queue" file under AppConfig.downloadDir. The constructor reloads that file
 * and saveQueue rewrites it. Both loading and saving set every task's state to 4.
 */
package com.dorvetra.service.download;

import com.dorvetra.util.AppConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.Collection;
import java.util.LinkedHashMap;

public class DownloadQueue {
	/**
	 * Raw map from task id to DownloadTask; it is not null once the constructor returns.
	 */
	private LinkedHashMap tasks;

	public DownloadQueue() {
		loadQueue();
		// Loading leaves tasks null when there is no file or the read failed, so an empty map is
		// used instead.
		if (tasks==null){
			tasks=new LinkedHashMap();
		}
	}
	
	@SuppressWarnings("unchecked")
	private void loadQueue() {
		File queueFile;
		try {
			queueFile = new File(AppConfig.downloadDir + ".queue");
			if(queueFile.exists()){
				ObjectInputStream fileInputStream = new ObjectInputStream(new FileInputStream(queueFile));
				tasks=(LinkedHashMap) fileInputStream.readObject();
				fileInputStream.close();
				for (DownloadTask task : (Collection<DownloadTask>)tasks.values()){
					task.setState(4);
				}
			}
		} catch (StreamCorruptedException e) {
			// Every read failure is only printed, so a corrupt queue file gives an empty queue
			// rather than an exception.
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	public DownloadTask getTask(String id){
		return (DownloadTask) tasks.get(id);
	}
	
	public synchronized void saveQueue(){
		File queueFile=new File(AppConfig.downloadDir+".queue");
		try{
			if (queueFile.exists()){
				queueFile.delete();
			}
			queueFile.createNewFile();
			if (tasks!=null){
				for (DownloadTask task : (Collection<DownloadTask>)tasks.values()){
					task.setState(4);
				}
			}
			
			FileOutputStream fileOutputStream = new FileOutputStream(queueFile);
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
			objectOutputStream.writeObject(tasks);
			objectOutputStream.close();
			fileOutputStream.close();
		}catch (IOException e) {
            e.printStackTrace();
        }
		
	}
	
	/**
	 * Rejects null and any id already present; the existing task is kept and false is returned.
	 */
	public boolean addTask(DownloadTask t){
		if (t!=null){
			DownloadTask oldTask=this.getTask(t.getId());
			
			if (oldTask==null){
				tasks.put(t.getId(), t);
				return true;
			}else {
				return false;
			}
		}
		return false;
	}
	
	/**
	 * Returns the map's live values view, so later adds and removes show through it.
	 */
	public Collection getTasks(){
		return tasks.values();
	}
	
	public boolean removeTask(String id){
		Object object = tasks.remove(id);
		return object!=null;
	}
	
	/**
	 * Returns null, not an empty array, when there are no tasks.
	 */
	public DownloadTask[] getTaskArray(){
		if (tasks!=null&&tasks.size()>0){
			return (DownloadTask[]) (tasks.values().toArray(new DownloadTask[tasks.size()]));
		} else {
			return null;
		}
	}
}
