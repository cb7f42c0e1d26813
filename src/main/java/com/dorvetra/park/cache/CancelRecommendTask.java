/*
 * Runnable that sends a request through ParkRequests.requestDz with the flag false and, on status
 * 200 with result 0, removes the item from RecommendManager; any other result, or no response,
 * goes to the callback as an error message when a callback was given.
 */
package com.dorvetra.park.cache;

import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.remote.ParkRequests;

class CancelRecommendTask implements Runnable {
    private final String mItemId;
    private final int mItemType;
    private final MessageCallback mCallback;

    CancelRecommendTask(String itemId, int itemType, MessageCallback callback) {
        mItemId = itemId;
        mItemType = itemType;
        mCallback = callback;
    }

    @Override
    public void run() {
        ApiResponse response = ParkRequests.requestDz(mItemId, mItemType, false);
        // A null response and a non-200 status share the connection-error message; the result code
        // is checked only after the status.
        if (response != null && 200 == response.getStatus()) {
            if (response.getResult() == 0) {
                RecommendManager.removeRecommend(mItemId, mItemType);

            } else {
                if (null != mCallback) {
                    mCallback.onError("取消推荐失败：" + response.getMessage());
                }
            }
        } else {
            if (null != mCallback) {
                mCallback.onError("无法连接到服务");
            }
        }
    }
}
