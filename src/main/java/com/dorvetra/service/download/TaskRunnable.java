/*
 * Downloads one task's URL over HTTP into its temp file, resuming from bytes already on disk, and
 * renames the file once the byte count equals the recorded total. Each step goes through
 * notifyState. On an error it sets state 6 and passes the given number to onError as the code.
 * setPaused, which may be called from another thread, ends the read loop and keeps the temp file
 * for a later resume.
 */
package com.dorvetra.service.download;

import cn.a.a.util.EmojiUtils;

import com.dorvetra.park.model.HttpRequester;
import com.dorvetra.util.AppUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

public class TaskRunnable implements Runnable {
	private static int BUFFER_SIZE = 1024 * 4;
    private long startTime = System.currentTimeMillis();
    private DownloadTask info;
    private DownloadListener2 listener;
    private boolean paused;

    /**
     * The listener is dereferenced here, so it must not be null.
     */
    public TaskRunnable(DownloadTask task, DownloadListener2 listener) {
        this.info = task;
        this.listener = listener;
        this.listener.onTaskAdded(task.getId());
    }
    
    public String getId(){
    	return this.info.getId();
    }

    /**
     * Both pause accessors lock this runnable, so a pause set on another thread is seen by the
     * read loop.
     */
    private synchronized boolean isPaused(){
    	return this.paused;
    }
    
    public synchronized void setPaused(boolean value){
    	this.paused=value;
    }
    
    private void notifyState(DownloadTask task, int state, boolean isError){
    	if (task != null){
    		if (isError){
    			task.setState(6);
    			if (listener != null){
    				listener.onError(task.getId(), state);
    			}
    		} else {
    			task.setState(state);
    			if (listener != null)
    				listener.onStateChanged(task.getId(), state);
    		}
    	}
    }
	@Override
	public void run() {
		String taskId=info.getId();
		notifyState(info, 2, false);
		String urlString = info.getUrl();

		if (urlString==null||"".equals(urlString)){
			notifyState(info, 1, true);
			return;
		}
		long availableStorageBytes = AppUtil.getAvailableStorageBytes();
		if (availableStorageBytes < 0) {
			// The listener is called directly, so the task keeps state 2. A value of -1 reports 8;
			// any other negative value reports 7.
			listener.onError(taskId, availableStorageBytes == -1?8:7);
			return;
		}
		try {
			long downloadBytes = 0;
			File file=info.getTempFile();
			// Opening with "rw" creates the file if it is absent, so a new file has length 0.
			RandomAccessFile randomFile =new RandomAccessFile(file,"rw");
			if (file.exists()){
				downloadBytes=file.length();
				// With 4096 bytes on disk and 3000 recorded, writing resumes at 4096. A file
				// shorter than the record is truncated and the download restarts from zero.
				if (downloadBytes>=info.getDownloadedBytes()){
					randomFile.seek(downloadBytes);
					info.setDownloadedBytes(downloadBytes);
				} else {
					downloadBytes=0;
					randomFile.setLength(0);
					info.setDownloadedBytes(0);
					info.setTotalSize(-1);
				}
			}
			
			HttpURLConnection con=HttpRequester.openConnection2(urlString);
			con.setRequestProperty("User-Agent",
					"Examplecorp/DownloadService/Android");
			// The Range header is sent only when bytes are recorded, letting the server answer 206
			// with just the rest.
			if (info.getDownloadedBytes() > 0) {
				con.setRequestProperty("RANGE", "bytes=" + downloadBytes + "-");
			}

			long length = con.getContentLength();
			int httpCode=con.getResponseCode();
			//重新下载，替换原和tmp文件
			if (httpCode == HttpURLConnection.HTTP_OK
					&& length > 0) {
				info.setTotalSize(length);
				info.lastModified=con.getLastModified();
				randomFile.setLength(0);
				downloadBytes=0;
				info.setDownloadedBytes(0);
			}
			//断点续传，检测原文件是否有效
			else if (httpCode == HttpURLConnection.HTTP_PARTIAL
					&& length > 0) {
				// A 206 Content-Length counts only the remaining bytes: 6000 left after 4000 on
				// disk gives 10000. A different total or Last-Modified deletes the partial file
				// and resets the task.
				length+=downloadBytes;
				if ((info.getTotalSize()!=length)||(info.lastModified!=con.getLastModified())){
					notifyState(info, 4, true);
					randomFile.setLength(0);
					randomFile.close();
					con.disconnect();
					if(file.exists()){
						file.delete();
					}
					info.setDownloadedBytes(0);
					info.setTotalSize(-1);
					return;
				}
			} else if (con.getResponseCode() != HttpURLConnection.HTTP_PARTIAL
					|| length > 0){
				notifyState(info, 2, true);
				randomFile.close();
				con.disconnect();
				return;
			}else{
				try {
					Map<String, List<String>> headerFields = con.getHeaderFields();
					List<String> list = headerFields.get("Content-Range");
					String string = list.get(0);
					// Takes the total after "/" in a Content-Range such as "bytes
					// 4000-9999/10000". A missing header or an exception gives -1.
					String substring = string.substring(string.indexOf("/")+1);
					length=EmojiUtils.parseLongOrDefault(substring,0);
				} catch (Exception e) {
					e.printStackTrace();
					length=-1;
				}
				if (info.getTotalSize()!=length){
					notifyState(info, 4, true);
					randomFile.setLength(0);
					randomFile.close();
					con.disconnect();
					if(file.exists()){
						file.delete();
					}
					info.setDownloadedBytes(0);
					info.setTotalSize(-1);
					return;
				}
			}
			if (length <= 0) {
				notifyState(info, 3, true);
				randomFile.close();
				con.disconnect();
				return;
			} else if (length > availableStorageBytes) {
				notifyState(info, 6, true);
				randomFile.close();
				con.disconnect();
				return;
			}
			// Bytes per percent, at least 1 so small files never divide by zero. For 250000 bytes
			// this is 2500, and 50000 bytes already on disk start percent at 20.
			int percentSize=(int)length/100;
			if (percentSize==0){
				percentSize=1;
			}
			int percent=(int)downloadBytes/percentSize;
			int tempPercentSize=0;
			
			notifyState(info, 3, false);

			byte[] buffer = new byte[BUFFER_SIZE];
			int bytesRead = 0;
			InputStream is = con.getInputStream();

			while ((bytesRead = is.read(buffer)) != -1) {
				// Pause is checked after a read, so the bytes just read are not written.
				if(isPaused()){
					break;
				}
				tempPercentSize+=bytesRead;
				randomFile.write(buffer, 0, bytesRead);

				downloadBytes += bytesRead;
				info.setDownloadedBytes(downloadBytes);
				// The remainder carries over: 6000 pending bytes at 2500 per percent add 2 and
				// keep 1000.
				if (tempPercentSize >= percentSize) {
					percent += tempPercentSize/percentSize;
					listener.onProgress(taskId, percent);
					tempPercentSize %= percentSize;
				}
			}
			is.close();
			randomFile.close();
			con.disconnect();

			if (isPaused()) {
				notifyState(info, 4, false);
			} else if (info.getTotalSize() == info.getDownloadedBytes()){
				boolean renamed=file.renameTo(info.getFinalFile());
				if (!renamed) {
					notifyState(info, 0, true);
				} else {
					notifyState(info, 5, false);
				}
			} else {
				notifyState(info, 0, true);
			}
		} catch (IOException e) {
			// A full disk is recognised only by the message text; any other IOException reports
			// error 5.
			if (e.getMessage()!=null&&e.getMessage().startsWith("No space left on device")){
				notifyState(info, 6, true);
			} else {
				notifyState(info, 5, true);
			}
		}
	}
}
