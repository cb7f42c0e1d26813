/*
 * Runs the purchase request off the calling thread and posts the outcome to the owner's handler as
 * a what-0 message.
 */
package com.dorvetra.dorvetra.listener;

import android.os.Message;

import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.remote.ParkRequests;
import com.dorvetra.util.AppConfig;
import com.dorvetra.util.ImageLoader;

class PurchaseTask implements Runnable {
    final PurchaseManager owner;
    private final int mode;
    private final int extra;

    PurchaseTask(PurchaseManager owner, int mode, int extra) {
        this.owner = owner;
        this.mode = mode;
        this.extra = extra;
    }

    @Override
    public void run() {
        int mode;
        int extra;
        // A defaultPageCount of 1 overrides the caller, so purchaseWithExtra(0, 3) is sent as mode
        // 1, extra 0; any other value keeps the caller's arguments.
        if (AppConfig.defaultPageCount == 1) {
            mode = 1;
            extra = 0;
        } else if (AppConfig.defaultPageCount == 0) {
            mode = this.mode;
            extra = this.extra;
        } else {
            mode = this.mode;
            extra = this.extra;
        }

        Message message = new Message();
        ApiResponse response = ParkRequests.requestGm(this.owner.book.getCode(), mode, extra);
        int status = -1;
        // On status 200, the cover image is cached under the book code before reporting. arg1 then
        // carries 200, otherwise -1, and obj may be null.
        if (response != null && response.getStatus() == 200) {
            ImageLoader.downloadToCache(this.owner.book.buildImageUrl(false), this.owner.book.getCode());
            status = 200;
        }

        message.what = 0;
        message.arg1 = status;
        message.obj = response;
        this.owner.handler.sendMessage(message);
    }
}
