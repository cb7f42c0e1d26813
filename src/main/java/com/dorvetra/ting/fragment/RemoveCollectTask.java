/*
 * Runnable that asks the collect service to remove a track from favourites and, when the reply has
 * status 200 and code 0, drops it from the local favourites cache. Other results post a toast
 * through the content fragment's coverLoader. A non-zero code shows the server message, and no
 * reply or another status shows the connection message.
 */
package com.dorvetra.ting.fragment;

import android.os.Message;

import com.dorvetra.park.cache.FavoriteManager;
import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.ting.collect.CollectManager;

class RemoveCollectTask implements Runnable {
    final TingPlayContentFragment contentFragment;
    private final String trackId;
    private final int type;
    RemoveCollectTask(TingPlayContentFragment contentFragment, String id, int type) {
        this.contentFragment = contentFragment;
        this.trackId = id;
        this.type = type;
    }
    @Override
    public void run() {
        ApiResponse resp = CollectManager.getInstance().removeCollect(trackId);
        if(resp != null && resp.getStatusCode() == 200) {
            if(resp.getCode() == 0) {
                FavoriteManager.removeCollected(trackId, type);
            } else {
                Message.obtain(contentFragment.coverLoader, ContentMessageHandler.MSG_TOAST, 0, 0, "收藏失败："+resp.getMessage()).sendToTarget();
            }
        } else {
            Message.obtain(contentFragment.coverLoader, ContentMessageHandler.MSG_TOAST, 0, 0, "无法连接到服务").sendToTarget();
        }
    }
}
