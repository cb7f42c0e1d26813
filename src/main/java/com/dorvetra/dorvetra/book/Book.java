/*
 * Models a downloadable book resource with progress, counts and a last-update time, using priority
 * as its state. isFinished tests that priority against 4, and setCategory fills it through
 * mapType.
 */
package com.dorvetra.dorvetra.book;

import com.dorvetra.data.Resource;
import com.dorvetra.service.download.DownloadInfo;

public class Book extends Resource {
    private int progress = 0;
    private int count;
    private int total;
    /**
     * Holds the creation time until setLastUpdate replaces it.
     */
    private long lastUpdate = System.currentTimeMillis();
    private int sortOrder2 = 0;

    public void setCategory(int category) {
        setPriority(mapType(category));
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public boolean isFinished() {
        return getPriority() == 4;
    }

    public int getProgress() {
        return this.progress;
    }

    public int getCount() {
        return this.count;
    }

    public int getTotal() {
        return this.total;
    }

    public long getLastUpdate() {
        return this.lastUpdate;
    }

    /**
     * Count text is ignored for books.
     */
    @Override
    public void setCountText(String text) {
    }

    @Override
    public void setExtraText(String text) {
        super.unescapeHtml(text);
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public Book(int resourceType) {
        super(resourceType);
    }

    /**
     * Both this constructor and the DownloadInfo constructor fix the resource type at 48.
     */
    public Book() {
        super(48);
    }

    /**
     * Only code and altCode come from the task; the title and other fields stay unset.
     */
    public Book(DownloadInfo info) {
        super(48);
        setCode(info.getCode());
        setAltCode(info.getAltCode());
    }

    public static boolean isStatusFinished(int state) {
        return state == 4;
    }

    public void setSortOrder2(int sortOrder2) {
        this.sortOrder2 = sortOrder2;
    }

    /**
     * The URL comes from buildDownloadUrl, so a subclass override such as PaidBook's decides what
     * is downloaded.
     */
    @Override
    public DownloadInfo createDownloadTask() {
        return new DownloadInfo(this.getCode(), this.getAltCode(), this.buildDownloadUrl(), 1);
    }
}
