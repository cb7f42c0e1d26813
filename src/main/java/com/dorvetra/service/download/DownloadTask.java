/*
 * A serializable record of one download: its id, url, type, byte counters and state. It also
 * builds the temp and final file paths from the id and type.
 */
package com.dorvetra.service.download;

import com.dorvetra.util.AppConfig;

import java.io.File;
import java.io.Serializable;

public class DownloadTask implements Serializable{
	/**
	 * The Last-Modified value that TaskRunnable stores on a full response and compares on resume.
	 */
	public long lastModified;
	private String id;
	private String title;
	private int state;
	private String url;
	private long totalSize;
	private long downloadedBytes;
	private int type;
	private long createTime;
	
	public DownloadTask(String id,String title,String url, int type) {
		this.id=id;
		this.title=title;
		this.url=url;
		this.type=type;
		createTime=System.currentTimeMillis();
		state=0;
		// A totalSize of -1 means no size is known; TaskRunnable sets it back to -1 when it
		// discards partial data.
		totalSize=-1;
	}
	
	public String getId() {
		return id;
	}

	public void setState(int newState) {
		this.state = newState;
	}
	
	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public int getState() {
		return state;
	}

	public void setDownloadedBytes(long downloadedBytes) {
		this.downloadedBytes = downloadedBytes;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public long getDownloadedBytes() {
		return downloadedBytes;
	}
	
	/**
	 * Whole percent, e.g. 512 of 2048 bytes gives 51200/2048 = 25. totalSize must be positive;
	 * while it is -1 the result is negative.
	 */
	public int getProgress(){
		return (int) (100*downloadedBytes/totalSize);
	}
	
	public String getUrl(){
		return url;
	}
	
	public int getType(){
		return type;
	}
	
	public String getExtension(){
		return ((type==1)||(type==2))?".orf":((type==3)||(type==4))?".mp4":"";
	}
	
	/**
	 * Types 1 and 2 get ".orf" and types 3 and 4 get ".mp4". For example, id "abc" with type 3
	 * downloads to "abc.mp4.tmp", which is renamed to "abc.mp4" when complete.
	 */
	public File getTempFile(){
		return new File(AppConfig.downloadDir + id + getExtension() + ".tmp");
	}
	
	public File getFinalFile(){
		return new File(AppConfig.downloadDir + id + getExtension());
	}
}
