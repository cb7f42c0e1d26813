/*
 * Saves an album to the shelf store and, only if that insert succeeds, queues a download for each
 * track and then calls the optional DownloadCallback. A failed insert or a null album shows a
 * toast instead.
 */
package com.dorvetra.audio.download;

import android.content.Context;
import android.widget.Toast;

import com.dorvetra.audio.album.AudioAlbum;
import com.dorvetra.audio.album.AudioItem;
import com.dorvetra.park.cache.ShelfDao;
import com.dorvetra.service.download.DownloadManager2;
import com.dorvetra.util.AppManager;

import java.util.ArrayList;
import java.util.Iterator;

public class AlbumDownloader{

	public Context context;
	public AudioAlbum album;

	private DownloadManager2 downloadQueue;
	private ShelfDao trackDao;
	DownloadCallback callback;

	public AlbumDownloader(Context context, AudioAlbum album, DownloadManager2 downloadQueue, DownloadCallback callback){
		this.context = context;
		this.album = album;
		this.downloadQueue = downloadQueue;
		this.callback = callback;
		// The dao is looked up through the application context, so context must be non-null here.
		trackDao = AppManager.getInstanceFor(context.getApplicationContext()).getStorageHelper();
	}

	public void saveAndDownload(){
		if(album != null){
			if(trackDao.insertAudioAlbum(album)){
				ArrayList items = album.getItems();
				Iterator it = items.iterator();

				while (it.hasNext()){
					// Each entry is cast to AudioItem; the callback runs once all are queued.
					AudioItem item = (AudioItem) it.next();
					downloadQueue.onDownloadRequested(item.getCode(), item.getAltCode(), item.buildDownloadUrl(), item.getThreadCount());
				}

				if(callback != null){
					callback.onFinished();
				}

			}else if(context != null){
				Toast.makeText(context, "数据库插入失败", Toast.LENGTH_SHORT).show();
			}

		}else{
			Toast.makeText(context, "下载失败：专辑数据不完整~", Toast.LENGTH_SHORT).show();

		}
	}

	public void start(){
		saveAndDownload();
	}

}
