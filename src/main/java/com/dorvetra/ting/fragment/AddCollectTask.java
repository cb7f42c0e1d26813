/*
 * Runnable that asks the collect service to add a track to favourites and records it in the local
 * favourites cache only on success. Failures are posted as toast messages to the content
 * fragment's coverLoader handler, so the toast is shown on that handler's thread.
 */
package com.dorvetra.ting.fragment;

import android.os.Message;

import com.dorvetra.park.cache.FavoriteManager;
import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.ting.collect.CollectManager;

class AddCollectTask implements Runnable {
    final TingPlayContentFragment contentFragment;
    private final String trackId;
    private final int type;
    AddCollectTask(TingPlayContentFragment contentFragment, String id, int type) {
        this.contentFragment = contentFragment;
        this.trackId = id;
        this.type = type;
    }
    @Override
    public void run() {
        ApiResponse resp = CollectManager.getInstance().addCollect(trackId);
        // Success needs HTTP status 200 and result code 0; a null reply or any other status gets
        // the connection-failure toast instead.
        if(resp != null && resp.getStatusCode() == 200) {
            if(resp.getCode() == 0) {
                FavoriteManager.addCollected(trackId, type);
            } else {
                Message.obtain(contentFragment.coverLoader, ContentMessageHandler.MSG_TOAST, 0, 0, "收藏失败："+resp.getMessage()).sendToTarget();
            }
        } else {
            Message.obtain(contentFragment.coverLoader, ContentMessageHandler.MSG_TOAST, 0, 0, "无法连接到服务").sendToTarget();
        }
    }
}
