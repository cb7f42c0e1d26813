/*
 * Delivers a bitmap carried in a message's obj to one ImageView, reusing the tag check, scale type
 * and tag captured when the load was requested; built with Handler's no-argument constructor, it
 * handles messages on the looper of the thread that created it.
 */
package com.dorvetra.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

class ImageLoadHandler extends Handler {
    private final boolean checkTag;
    private final ImageView imageView;
    private final ImageView.ScaleType scaleType;
    private final String tag;

    ImageLoadHandler(boolean checkTag, ImageView imageView, ImageView.ScaleType scaleType, String tag) {
        this.checkTag = checkTag;
        this.imageView = imageView;
        this.scaleType = scaleType;
        this.tag = tag;
    }

    @Override // android.os.Handler
    public void handleMessage(Message message) {
        // Messages without a bitmap are ignored, so the view keeps whatever it already shows.
        if (message.obj != null) {
            ImageLoader.applyBitmap(this.checkTag, this.imageView, (Bitmap) message.obj, this.scaleType, this.tag);
        }
    }
}
