/*
 * Loads one album in the background and reports to the activity's handler. It waits delayMillis,
 * requests the album by activity.albumType and albumId, and maps the classify result to a message
 * code. Result 1 gives 1, result 3 gives 1 plus a note, result 2 gives 2 with the server message,
 * and any other result gives 3. The album is stored on the activity before the message is posted,
 * so the handler can read it.
 */
package com.dorvetra.audio.activity;

import android.content.Context;

import com.dorvetra.audio.album.AudioAlbum;
import com.dorvetra.park.remote.ParkRequests;
import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.HttpRequester;
import com.dorvetra.util.AppManager;

class AlbumDetailLoadTask implements Runnable{
	private final int delayMillis;
	final AudioAlbumDetailActivity activity;
	AlbumDetailLoadTask(AudioAlbumDetailActivity activity, int delayMillis){
		this.activity = activity;
		this.delayMillis = delayMillis;
	}
	@Override
	public void run() {
		String msg = null;
		int what = 2;
		
		try {
			// Thread.sleep blocks the calling thread, so this must not run on the main thread; an
			// interrupt only cuts the wait short and loading goes on.
			Thread.sleep(delayMillis);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		
		if(AppManager.isReady()){
			ApiResponse response = ParkRequests.requestXl(activity.albumType, activity.albumId, null);
			int result = HttpRequester.classify(response);
			if(result == 1) {
				what = 1;
			}else if(result == 3){
				// shown as a toast on top of whatever was loaded
				what = 1;
				msg = "网络数据加载失败，请稍后再试！";
			}else if(result == 2) {
				what = 2;
				msg = response.getMessage();
			}else {
				what = 3;
			}
			
			if(what == 1){
				// A success with a null extra leaves activity.album as it was, and the handler
				// then shows whatever album is there, or an error if there is none.
				if(response.getExtra() != null){
					activity.album = (AudioAlbum) response.getExtra();
					activity.album.setStorageHelper(AppManager.getInstanceFor((Context) activity).getStorageHelper());
				}
			}
		}else{
			msg = "获取用户收藏数据失败";
			what = 2;
		}
		activity.handler.obtainMessage(what, msg).sendToTarget();
		// The loading flag is cleared only after the message is queued.
		activity.setLoading(false);
	}
}
