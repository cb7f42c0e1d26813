/*
 * Loads bitmaps into ImageViews from raw resources, from files in a cache directory or from
 * background work, optionally clipped to rounded corners or a circle. displayImageWithListener
 * drives the path: an empty key falls back to a default resource; otherwise it tries the
 * soft-reference memory cache, then the file on disk, then shows a default while a BitmapLoader
 * runs on a five-thread pool and answers through an ImageLoadHandler. Static maps of soft
 * references, shared by all callers, hold decoded bitmaps under hashed keys that include the
 * shaping options. Every result reaches the view through applyBitmap, which can drop a bitmap
 * whose tag no longer matches.
 */
package com.dorvetra.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.widget.ImageView;

import cn.a.a.util.EmojiUtils;

import com.dorvetra.huiben.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

    /**
     * Bounds concurrent background loads to five threads; further tasks wait in the pool's queue.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(5);
    /**
     * Package-visible, so other classes in this package can read or fill it; entries are soft
     * references the collector may clear, so each read checks for null.
     */
    static final HashMap fileCache = new HashMap(25, 0.9f);
    /**
     * Holds bitmaps stored by putBitmap under caller-chosen keys without hashing; clearAll does
     * not touch it.
     */
    private static final HashMap stringCache = new HashMap(25, 0.9f);
    /**
     * Decoded raw resources keyed by buildCacheKey over the resource id, so rounded and plain
     * versions of one resource stay apart.
     */
    private static final HashMap resourceCache = new HashMap(25, 0.9f);
    /**
     * When non-null, putBitmap applies it to every bitmap it stores.
     */
    private static Matrix transformMatrix = null;

    /**
     * Returns the resource decoded and shaped, or null when resId is not positive or decoding
     * fails or yields an empty image; a cached entry whose referent was cleared or recycled is
     * dropped and decoded again.
     */
    private static Bitmap loadResourceBitmap(int resId, float radius, int size, boolean circle, Context context) {
        Bitmap bitmap = null;
        if (resId > 0) {
            String key = buildCacheKey(String.valueOf(resId), circle, radius, size);
            if (resourceCache.containsKey(key)) {
                bitmap = (Bitmap) ((SoftReference) resourceCache.get(key)).get();
                if (bitmap == null || bitmap.isRecycled()) {
                    resourceCache.remove(key);
                    bitmap = null;
                }
            }
            if (bitmap == null) {
                InputStream input = context.getResources().openRawResource(resId);
                if (input != null) {
                    // Running out of memory during decoding is caught so the caller gets null
                    // instead of a crash; an IOException from close still leaves the decoded
                    // bitmap in place.
                    try {
                        bitmap = BitmapFactory.decodeStream(input);
                        input.close();
                    } catch (IOException ioException) {
                    } catch (OutOfMemoryError error) {
                        error.printStackTrace();
                        bitmap = null;
                    }
                    if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
                        return null;
                    }
                    // toRoundBitmap returns null when no shaping applies (radius 0 and not a
                    // circle), so the original is kept; only when a copy is made is the original
                    // recycled, and the cache then holds just the shaped one.
                    Bitmap roundBitmap = toRoundBitmap(bitmap, radius, size, circle);
                    if (roundBitmap != null) {
                        bitmap.recycle();
                        bitmap = roundBitmap;
                    }
                }
                if (bitmap != null) {
                    resourceCache.put(key, new SoftReference(bitmap));
                }
            }
        }
        return bitmap;
    }

    /**
     * Like loadResourceBitmap for the fixed default icon, but never shaped; its key uses radius 0
     * and size 0, so it shares a resourceCache entry with loadResourceBitmap(default_icon, 0, 0,
     * false, ...).
     */
    public static Bitmap loadDefaultIcon(Context context) {
        String key = buildCacheKey(String.valueOf(R.drawable.default_icon), false, 0.0f, 0);
        Bitmap bitmap = null;
        if (resourceCache.containsKey(key)) {
            bitmap = (Bitmap) ((SoftReference) resourceCache.get(key)).get();
            if (bitmap == null || bitmap.isRecycled()) {
                resourceCache.remove(key);
                bitmap = null;
            }
        }
        if (bitmap == null) {
            InputStream input = context.getResources().openRawResource(R.drawable.default_icon);
            if (input != null) {
                try {
                    bitmap = BitmapFactory.decodeStream(input);
                    input.close();
                } catch (IOException ioException) {
                } catch (OutOfMemoryError error) {
                    error.printStackTrace();
                    bitmap = null;
                }
            }
            if (bitmap != null && (bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0)) {
                bitmap = null;
            }
            if (bitmap != null) {
                resourceCache.put(key, new SoftReference(bitmap));
            }
        }
        return bitmap;
    }

    /**
     * Re-encodes as JPEG and decodes the result into a new bitmap; returns null when the input is
     * null or already fits maxSize at quality 100, so callers must fall back to the original.
     */
    public static Bitmap compressBitmap(Bitmap bitmap, float maxSize) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        if (outputStream.toByteArray().length <= maxSize) {
            return null;
        }
        int quality = 100;
        // Example: 300 KB at quality 100 against 200 KB tries 96, 92 and so on; after 25 steps
        // quality reaches 0, the buffer has just been reset and the decode receives an empty
        // array.
        while (outputStream.toByteArray().length > maxSize) {
            quality -= 4;
            outputStream.reset();
            if (quality <= 0) {
                break;
            }
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
        }
        return BitmapFactory.decodeByteArray(outputStream.toByteArray(), 0, outputStream.toByteArray().length);
    }

    /**
     * Draws the bitmap into a new ARGB_8888 copy clipped to a rounded rectangle; returns null for
     * a null or empty bitmap or a corner radius at or below zero, and never recycles the input,
     * leaving that to callers.
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap, float radius, int size, boolean circle) {
        float radius2;
        if (bitmap == null) {
            return null;
        }
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        if (rect.right <= 0 || rect.bottom <= 0) {
            return null;
        }
        // A circle uses half the shorter side with integer halving: a 201x100 bitmap gives radius
        // 50.
        if (circle) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            if (width > height) {
                radius2 = (float) (height / 2);
            } else {
                int width2 = bitmap.getWidth();
                radius2 = (float) (width2 / 2);
            }
        } else if (radius <= 0.0f || size <= 0) {
            radius2 = radius;
        } else {
            // Scales the radius by how many times size fits in the width, with integer division:
            // width 300, size 100, radius 8 gives 24; width 150 gives 8; width 50 gives 0 and so
            // null.
            int right = rect.right;
            radius2 = radius * ((float) (right / size));
        }
        if (radius2 <= 0.0f) {
            return null;
        }
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        RectF f = new RectF(rect);
        paint.setAntiAlias(true);
        // Clears to transparent and paints the rounded shape opaque; SRC_IN then keeps bitmap
        // pixels only inside that shape, so the corners stay transparent.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(-12434878);
        canvas.drawRoundRect(f, radius2, radius2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * Stores the bitmap in stringCache and returns what the soft reference now holds; null or
     * empty keys and null bitmaps yield null. With transformMatrix set, a transformed copy is
     * stored and the passed bitmap recycled, so callers must use the return value.
     */
    public static Bitmap putBitmap(String key, Bitmap bitmap) {
        if (key == null || key.equals("") || bitmap == null) {
            return null;
        }
        if (transformMatrix != null) {
            Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    transformMatrix, true);
            bitmap.recycle();
            bitmap = newBitmap;
        }
        stringCache.put(key, new SoftReference(bitmap));
        return (Bitmap) ((SoftReference) stringCache.get(key)).get();
    }

    /**
     * Synchronously returns the shaped bitmap for key from fileCache or from the file named by the
     * key's hash under cacheDir (AppConfig.cacheDir when null), or null if the file is absent or
     * unreadable; what it decodes is not added to fileCache, so repeated calls decode again.
     */
    public static Bitmap decodeFromFile(String cacheDir, String key, float radius, int size, LoadTask task, boolean circle) {
        FileInputStream fileInputStream = null;
        String fileName = EmojiUtils.hash(key);
        String cacheKey = buildCacheKey(key, circle, radius, size);
        Bitmap bitmap = null;
        if (fileCache.containsKey(cacheKey)) {
            bitmap = (Bitmap) ((SoftReference) fileCache.get(cacheKey)).get();
            if (bitmap != null && !bitmap.isRecycled()) {
                return bitmap;
            }
            fileCache.remove(cacheKey);
        }
        if (cacheDir == null) {
            cacheDir = AppConfig.cacheDir;
        }
        File file = new File(cacheDir + fileName);
        if (file.exists()) {
            try {
                fileInputStream = new FileInputStream(file);
                // Runs before decoding on the same stream, so any bytes readPayload consumes are
                // not seen by the decoder.
                if (task != null) {
                    task.readPayload(fileInputStream);
                }
                bitmap = BitmapFactory.decodeStream(fileInputStream);
            } catch (FileNotFoundException fileNotFoundException) {
                if (task != null) {
                    task.notifyCancel();
                }
                bitmap = null;
            } catch (IOException ioException) {
                if (task != null) {
                    task.notifyError();
                }
                bitmap = null;
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
                if (task != null) {
                    task.notifyError();
                }
                bitmap = null;
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException ioException2) {
                    }
                }
            }
            // An undecodable file is deleted by its hashed name through deleteCachedFile, which
            // looks under AppConfig.cacheDir.
            if (bitmap == null || bitmap.getWidth() <= 0) {
                deleteCachedFile(fileName);
                return null;
            } else if (!(radius > 0.0f) && !circle) {
                return bitmap;
            } else {
                Bitmap roundBitmap = toRoundBitmap(bitmap, radius, size, circle);
                if (roundBitmap == null) {
                    return bitmap;
                }
                bitmap.recycle();
                return roundBitmap;
            }
        } else {
            return null;
        }
    }

    /**
     * Hashes the key with all shaping options; key "a", no circle, radius 8, size 100 hashes
     * "a-false-8.0-100-", so each combination gets its own entry.
     */
    private static String buildCacheKey(String key, boolean circle, float radius, int size) {
        return EmojiUtils.hash(key + "-" + circle + "-" + radius + "-" + size + "-");
    }

    /**
     * Recycles every live bitmap in fileCache and resourceCache before emptying them, so a view
     * still showing one would be drawing a recycled bitmap; stringCache is left as is.
     */
    public static void clearAll() {
        if (fileCache != null) {
            Collection values = fileCache.values();
            for (Object next : values) {
                Bitmap bitmap = (Bitmap) ((SoftReference) next).get();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            fileCache.clear();
        }
        if (resourceCache != null) {
            Collection values2 = resourceCache.values();
            for (Object next2 : values2) {
                Bitmap bitmap2 = (Bitmap) ((SoftReference) next2).get();
                if (bitmap2 != null && !bitmap2.isRecycled()) {
                    bitmap2.recycle();
                }
            }
            resourceCache.clear();
        }
    }

    public static void displayImage(String key, final ImageView imageView, int defaultResId, boolean useMemoryCache, boolean verifyTag, float radius) {
        displayImage(key, imageView, defaultResId, useMemoryCache, verifyTag, radius, (LoadTask) null, false);
    }

    /**
     * All displayImage variants forward here. The key's hash, imageTag, is the default file name
     * and, with verifyTag, the view's cache tag; the download path builds an ImageLoadHandler,
     * which needs a Looper on the calling thread.
     */
    public static void displayImageWithListener(String key, final ImageView imageView, int defaultResId, boolean useMemoryCache, boolean verifyTag, float radius, int size, LoadTask task, boolean circle, String coverDir, String coverName) {
        ImageView.ScaleType targetScaleType = null;
        // The view's own scale type is saved in a tag on first use and reused later, since a
        // default icon shown with CENTER_INSIDE would otherwise become the scale type recorded for
        // the real image.
        Object scaleTypeTag = imageView.getTag(R.id.imageview_tag_scaletype);
        if (scaleTypeTag == null || !(scaleTypeTag instanceof ImageView.ScaleType)) {
            targetScaleType = imageView.getScaleType();
            imageView.setTag(R.id.imageview_tag_scaletype, targetScaleType);
        } else {
            targetScaleType = (ImageView.ScaleType) scaleTypeTag;
        }
        String imageTag = EmojiUtils.hash(key);
        // Tagging the view with the hash lets applyBitmap discard a late result if the view is
        // rebound to another key before the load finishes.
        if (verifyTag) {
            imageView.setTag(R.id.imageview_tag_cachetag, imageTag);
        }
        Bitmap bitmap = null;
        // Empty keys show only a default: a positive defaultResId loads that resource shaped like
        // the image, -1 shows the unshaped default icon with CENTER_INSIDE, other values leave the
        // view as is; no tag check applies here.
        if (key == null || key.equals("")) {
            if (defaultResId > 0) {
                bitmap = loadResourceBitmap(defaultResId, radius, size, circle, imageView.getContext().getApplicationContext());
                if (bitmap != null) {
                    applyBitmap(false, imageView, bitmap, targetScaleType, imageTag);
                }
            } else if (defaultResId == -1) {
                bitmap = loadDefaultIcon(imageView.getContext().getApplicationContext());
                if (bitmap != null) {
                    applyBitmap(false, imageView, bitmap, ImageView.ScaleType.CENTER_INSIDE, imageTag);
                }
            }
        } else {
            String cacheKey = buildCacheKey(key, circle, radius, size);
            // A memory hit is shown and returns at once; an entry whose referent was cleared is
            // removed and the load continues to disk.
            if (useMemoryCache && fileCache.containsKey(cacheKey)) {
                bitmap = (Bitmap) ((SoftReference) fileCache.get(cacheKey)).get();
                if (bitmap != null) {
                    applyBitmap(verifyTag, imageView, bitmap, targetScaleType, imageTag);
                    return;
                }
                fileCache.remove(cacheKey);
            }
            // coverDir and coverName override where the file is read and the File handed to
            // BitmapLoader; by default it is the key's hash under AppConfig.cacheDir.
            String directory = coverDir == null ? AppConfig.cacheDir : coverDir;
            String fileName = coverName == null ? imageTag : coverName;
            // When the disk step shows nothing, a default is shown first and then a background
            // load is submitted, whose result goes through ImageLoadHandler and the same tag
            // check.
            if (!loadFromDisk(imageView, useMemoryCache, verifyTag, radius, size, task, circle, directory, fileName, targetScaleType, imageTag, bitmap, cacheKey)) {
                if (defaultResId > 0) {
                    Bitmap defaultBitmap = loadResourceBitmap(defaultResId, radius, size, circle, imageView.getContext().getApplicationContext());
                    applyBitmap(verifyTag, imageView, defaultBitmap, targetScaleType, imageTag);
                } else if (defaultResId == -1) {
                    Bitmap defaultIcon = loadDefaultIcon(imageView.getContext().getApplicationContext());
                    if (defaultIcon != null) {
                        applyBitmap(verifyTag, imageView, defaultIcon, ImageView.ScaleType.CENTER_INSIDE, imageTag);
                    }
                }
                submitDownload(key, useMemoryCache, radius, size, task, circle, directory, fileName, cacheKey,
                        new ImageLoadHandler(verifyTag, imageView, targetScaleType, imageTag));
            }
        }
    }

    /**
     * Forwards with size 0, so any radius is used unscaled, and with the default directory and
     * file name.
     */
    public static void displayImage(String key, ImageView imageView, int defaultResId, boolean useMemoryCache, boolean verifyTag, float radius, LoadTask task, boolean circle) {
        displayImageWithListener(key, imageView, defaultResId, useMemoryCache, verifyTag, radius, 0, task, circle, null, null);
    }

    /**
     * The handler is created on the calling thread and carries the view, scale type and tag needed
     * to apply a result there.
     */
    private static void submitDownload(String key, boolean useMemoryCache, float radius, int size, LoadTask task, boolean circle, String directory, String fileName, String cacheKey, Handler handler) {
        executor.execute(new BitmapLoader(key, task, new File(directory + fileName), radius, circle, size, useMemoryCache, cacheKey, handler));
    }

    /**
     * Decodes directory plus fileName, shapes it, optionally caches it and shows it, returning
     * true only when something was shown; false tells the caller to show a default and start a
     * background load. emptyPlaceholder is what remains when decoding throws; the only caller
     * passes null.
     */
    private static boolean loadFromDisk(ImageView imageView, boolean useMemoryCache, boolean verifyTag, float radius, int size, LoadTask task, boolean circle, String directory, String fileName, ImageView.ScaleType scaleType, String imageTag, Bitmap emptyPlaceholder, String cacheKey) {
        File file = new File(directory + fileName);
        if (file.exists()) {
            Bitmap bitmap = emptyPlaceholder;
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(file);
                if (task != null) {
                    task.readPayload(fileInputStream);
                }
                bitmap = BitmapFactory.decodeStream(fileInputStream);
            } catch (FileNotFoundException fileNotFoundException) {
                if (task != null) {
                    task.notifyCancel();
                }
            } catch (IOException ioException) {
                if (task != null) {
                    task.notifyError();
                }
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
                // After running out of memory a collection is requested before the error is
                // reported to the task.
                System.gc();
                if (task != null) {
                    task.notifyError();
                }
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException ioException2) {
                    }
                }
            }
            // A file that decodes to nothing is deleted by imageTag under AppConfig.cacheDir, and
            // the false result makes the caller fetch again.
            if (bitmap == null || bitmap.getWidth() <= 0) {
                deleteCachedFile(imageTag);
            } else {
                if (radius > 0.0f || circle) {
                    Bitmap roundBitmap = toRoundBitmap(bitmap, radius, size, circle);
                    if (roundBitmap != null) {
                        bitmap.recycle();
                        bitmap = roundBitmap;
                    }
                }
                // The shaped bitmap is cached only when memory caching is requested, under the key
                // that includes the shaping options.
                if (useMemoryCache) {
                    fileCache.put(cacheKey, new SoftReference(bitmap));
                }
                applyBitmap(verifyTag, imageView, bitmap, scaleType, imageTag);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false when the file under AppConfig.cacheDir did not exist or could not be deleted.
     */
    public static boolean deleteCachedFile(String fileName) {
        File file = new File(AppConfig.cacheDir + fileName);
        if (file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * Writes an image for url to AppConfig.thumbDir plus outName and returns true on success. If
     * the cache holds the url's hashed file and it decodes, that bitmap is re-encoded as JPEG at
     * quality 100; otherwise, or if that write fails, the url is streamed byte for byte into the
     * same file.
     */
    public static boolean downloadToCache(String url, String outName) {
        String cacheName = EmojiUtils.hash(url);
        File outputFile = new File(AppConfig.thumbDir + outName);
        File cachedFile = new File(AppConfig.cacheDir + cacheName);
        if (cachedFile.exists()) {
            Bitmap bitmap = null;
            try {
                FileInputStream inputStream = new FileInputStream(cachedFile);
                bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            } catch (FileNotFoundException fileNotFoundException) {
            } catch (IOException ioException) {
            }
            if (bitmap != null && bitmap.getWidth() <= 0) {
                bitmap = null;
            }
            if (bitmap != null) {
                try {
                    FileOutputStream outputStream = new FileOutputStream(outputFile);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    outputStream.flush();
                    outputStream.close();
                    return true;
                } catch (IOException ioException2) {
                    ioException2.printStackTrace();
                }
            }
        }
        InputStream inputStream1 = null;
        try {
            inputStream1 = new URL(url).openStream();
            FileOutputStream outputStream2 = new FileOutputStream(outputFile);
            byte[] buffer = new byte[8192];
            while (true) {
                int length = inputStream1.read(buffer);
                // read returns -1 at end of stream, which ends the copy.
                if (length <= 0) {
                    break;
                }
                outputStream2.write(buffer, 0, length);
            }
            outputStream2.close();
            return true;
        } catch (IOException ioException3) {
            ioException3.printStackTrace();
            return false;
        } finally {
            if (inputStream1 != null) {
                try {
                    inputStream1.close();
                } catch (IOException ioException4) {
                }
            }
        }
    }

    /**
     * Returns what putBitmap stored under key, or null for a null, empty or missing key or a
     * collected referent.
     */
    public static Bitmap getCachedBitmap(String key) {
        if (key != null && !key.equals("") && stringCache.containsKey(key)) {
            return (Bitmap) ((SoftReference) stringCache.get(key)).get();
        }
        return null;
    }

    /**
     * Drops putBitmap's entries without recycling them.
     */
    public static void clearBitmapCache() {
        if (stringCache != null) {
            stringCache.clear();
        }
    }

    /**
     * With checkTag false the bitmap is always applied; otherwise only while the view's cache tag
     * still equals tag, so results for a rebound view are dropped. Runs on the view's UI thread,
     * as it changes the view.
     */
    static void applyBitmap(boolean checkTag, ImageView imageView, Bitmap bitmap, ImageView.ScaleType scaleType, String tag) {
        if (!checkTag || (imageView.getTag(R.id.imageview_tag_cachetag) != null && imageView.getTag(R.id.imageview_tag_cachetag).equals(tag))) {
            imageView.setScaleType(scaleType);
            imageView.setImageBitmap(bitmap);
        }
    }

    /** Drops the in-memory bitmaps (without recycling them, as views may still show them). */
    public static void clearMemoryCache() {
        clearBitmapCache();
        if (fileCache != null) {
            fileCache.clear();
        }
    }

    /**
     * Same as displayImageWithListener; callers use it to read the file from coverDir under
     * coverName instead of the default location.
     */
    public static void displayImageInDir(String key, final ImageView imageView, int defaultResId, boolean useMemoryCache, boolean verifyTag, float radius, int size, LoadTask task, boolean circle, String coverDir, String coverName) {
        displayImageWithListener(key, imageView, defaultResId, useMemoryCache, verifyTag, radius, size, task, circle, coverDir, coverName);
    }

    /**
     * Same as the six-argument displayImage: no task, no circle, size 0.
     */
    public static void loadImage(String key, ImageView imageView, int defaultResId, boolean useMemoryCache, boolean verifyTag, float radius) {
        displayImage(key, imageView, defaultResId, useMemoryCache, verifyTag, radius);
    }
}
