/*
 * Runnable that sends a request through ParkRequests.requestDz with the flag true and, on status
 * 200 with result 0, adds the item to RecommendManager; a non-zero result, or no response, sends
 * an error message to the callback when one was given.
 */
package com.dorvetra.park.cache;

import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.remote.ParkRequests;

class RecommendTask implements Runnable {
    private final String mItemId;
    private final int mItemType;
    private final MessageCallback mCallback;

    RecommendTask(String itemId, int itemType, MessageCallback callback) {
        mItemId = itemId;
        mItemType = itemType;
        mCallback = callback;
    }

    @Override
    public void run() {
        ApiResponse response = ParkRequests.requestDz(mItemId, mItemType, true);
        if (response != null && 200 == response.getStatus()) {
            if (response.getResult() == 0) {
                RecommendManager.addRecommend(mItemId, mItemType);
            } else {
                if (mCallback != null)
                    mCallback.onError("推荐失败：" + response.getMessage());
            }
        } else {
            if (mCallback != null)
                mCallback.onError("无法连接到服务");
        }
    }
}
