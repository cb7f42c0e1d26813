/*
 * Loads one bitmap on a worker thread and hands it to a Handler. A source starting with "http" is
 * streamed from the network through a TeeInputStream with cacheFile, and any other source is read
 * as a local file path. The LoadTask listener gets notifyLoaded before a download, sees the open
 * stream before decoding, and is told of failures. A decoded bitmap of non-zero size may pass
 * through ImageLoader.toRoundBitmap and may be kept in ImageLoader.fileCache under cacheKey as a
 * SoftReference. It is then sent to handler as a Message's obj.
 */
package com.dorvetra.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.net.URL;

class BitmapLoader implements Runnable {
    private final File cacheFile;            // 缓存文件
    private final boolean crop;
    private final String cacheKey;
    private final float scale;
    private final Handler handler;           // loader's handler
    private final int targetSize;
    private final boolean useSoftCache;
    private final LoadTask listener;
    private final String source;

    BitmapLoader(String uri, LoadTask task, File dest, float quality, boolean compress, int sampleSize,
                 boolean softCache, String id, Handler h) {
        source = uri;
        listener = task;
        cacheFile = dest;
        scale = quality;
        crop = compress;
        targetSize = sampleSize;
        useSoftCache = softCache;
        cacheKey = id;
        handler = h;
    }

    @Override
    public void run() {
        FileInputStream fis = null;
        TeeInputStream tis = null;
        Bitmap bitmap = null;
        // startsWith("http") also matches https URLs; everything else is treated as a file path.
        if (source.startsWith("http")) {
            if (listener != null) {
                listener.notifyLoaded();
            }
            try {
                URL url = new URL(source);
                // The finally block deletes cacheFile whenever no bitmap was decoded, so a failed
                // download leaves no cache file behind.
                tis = new TeeInputStream(url.openStream(), cacheFile);
                if (listener != null) {
                    listener.readPayload(tis);
                }

                bitmap = BitmapFactory.decodeStream(tis);

            } catch (FileNotFoundException e) {
                if (listener != null) {
                    listener.notifyProgress();
                }
            } catch (IOException e) {
                if (listener != null) {
                    listener.notifyNetworkError();
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.notifyError();
                }
            } finally {
                if (tis != null) {
                    try {
                        tis.close();
                    } catch (IOException e) {
                    }
                }
                if (bitmap == null && cacheFile.exists())
                    cacheFile.delete();
            }
        } else {
            File file = new File(source);
            if (file.exists()) {
                try {

                    fis = new FileInputStream(file);
                    if (listener != null) {
                        listener.readPayload(fis);
                    }
                    bitmap = BitmapFactory.decodeStream(fis);

                } catch (FileNotFoundException e) {
                    if (listener != null) {
                        listener.notifyCancel();
                    }

                } catch (IOException e) {
                    if (listener != null) {
                        listener.notifyError();
                    }
                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                        }
                    }
                }
            } else {
                // file not exist, call notifyCalcel
                if (listener != null) {
                    listener.notifyCancel();
                }
            }
        }
        if (bitmap != null) {
            // A zero-sized result is recycled and no message is sent, so handler gets nothing for
            // it.
            if (bitmap.getHeight() != 0 && bitmap.getWidth() != 0) {
                if (scale > 0 || crop) {
                    // The original is recycled only when toRoundBitmap returns a bitmap; when it
                    // returns null the unscaled bitmap is sent.
                    Bitmap scaledMap = ImageLoader.toRoundBitmap(bitmap, scale, targetSize, crop);
                    if (scaledMap != null) {
                        bitmap.recycle();
                        bitmap = scaledMap;
                    }
                }
                Message message = Message.obtain();
                if (useSoftCache) {
                    ImageLoader.fileCache.put(cacheKey, new SoftReference<Bitmap>(bitmap));
                    // The message carries the bitmap read back from the SoftReference just stored.
                    message.obj = (Bitmap) ((SoftReference) ImageLoader.fileCache.get(cacheKey)).get();
                } else {
                    message.obj = bitmap;
                }
                handler.sendMessage(message);
            } else {
                bitmap.recycle();
            }
        }
    }
}
