/*
 * Queues one track's download after making sure the shelf store holds it.
 */
package com.dorvetra.audio.download;

import android.content.Context;
import android.widget.Toast;

import com.dorvetra.audio.album.AudioItem;
import com.dorvetra.park.cache.ShelfDao;
import com.dorvetra.service.download.DownloadManager2;
import com.dorvetra.util.AppManager;

public class AudioDownloadTask{

	public Context context;
	public AudioItem item;

	private DownloadManager2 downloadQueue;
	private ShelfDao trackDao;

	public AudioDownloadTask(Context context, AudioItem item, DownloadManager2 downloadQueue){
		this.context = context;
		this.item = item;
		this.downloadQueue = downloadQueue;
		trackDao = AppManager.getInstanceFor(context.getApplicationContext()).getStorageHelper();
	}

	public void saveAndDownload(){
		// A track the dao already reports as downloaded skips the insert and is queued again;
		// otherwise it is queued only if the insert succeeds.
		if(trackDao.isAudioDownloaded(item.getCode(), item.getType())
				|| trackDao.insertShelfAudio(item)){
			downloadQueue.onDownloadRequested(item.getCode(), item.getAltCode(), item.buildDownloadUrl(), item.getThreadCount());
			
		}else if(context != null){
			Toast.makeText(context, "数据库插入失败", Toast.LENGTH_SHORT).show();
		}
	}

	public void start(){
		saveAndDownload();
	}

}
