/*
 * Holds a book the way the shelf keeps it: a bookmark setting, its own download URL, a read time
 * and reader flags on top of Book. The bookmark's kind follows the book type through setProgress.
 * The alias accessors at the end map several names onto the same fields. PurchaseHandler builds
 * one from a bought Book with the copy constructor.
 */
package com.dorvetra.dorvetra.book;

import com.dorvetra.data.BoolGridSetting;
import com.dorvetra.data.IntSetting;
import com.dorvetra.data.Setting;

public class PaidBook extends Book {
    /**
     * Replaced on every setProgress call. It stays null after the code-and-name or type-only
     * constructors until something sets it.
     */
    private Setting payInfo;
    private String payUrl = null;
    private long timestamp2 = 0L;
    private int priority2 = 0;
    private boolean locked = false;
    private boolean enabled = true;
    private boolean free = false;
    private int rank2 = -1;
    private boolean autoRenew = true;
    private int sortIndex = 0;

    public void setPayInfo(Setting payInfo) {
        this.payInfo = payInfo;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Returns payUrl instead of Book's URL, so createDownloadTask and getDownUrl return null until
     * setPayUrl is called.
     */
    @Override
    public String buildDownloadUrl() {
        return this.payUrl;
    }

    public void setTimestamp2(long timestamp2) {
        this.timestamp2 = timestamp2;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public void setAutoRenew(boolean autoRenew) {
        this.autoRenew = autoRenew;
    }

    public Setting getPayInfo() {
        return this.payInfo;
    }

    public long getTimestamp2() {
        return this.timestamp2;
    }

    public int getPriority2() {
        return this.priority2;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isFree() {
        return this.free;
    }

    public int getRank2() {
        return this.rank2;
    }

    public boolean isAutoRenew() {
        return this.autoRenew;
    }

    /**
     * Every call discards the old bookmark: setProgress(8) installs an empty BoolGridSetting, and
     * any other value, such as 3, installs an empty IntSetting.
     */
    @Override
    public void setProgress(int progress) {
        super.setProgress(progress);
        if (this.getProgress() == 8) {
            this.setPayInfo(new BoolGridSetting(""));
        } else {
            this.setPayInfo(new IntSetting(""));
        }

    }

    public PaidBook(String code, String displayCode) {
        this.setCode(code);
        this.setAltCode(displayCode);
    }

    public PaidBook(Book src) {
        this.setCode(src.getCode());
        this.setAltCode(src.getAltCode());
        // The source's priority is not carried over; the copy starts at 0.
        this.setPriority(0);
        // Goes through the override above, so the copy also gets an empty bookmark of the matching
        // kind.
        this.setProgress(src.getProgress());
        this.setTitle(src.getTitle());
        this.setDownloadUrl(src.getDownloadUrl());
        this.setThumbUrl(src.getThumbUrl());
        this.setCount(src.getTotal());
        this.setTotal(src.getTotal());
        this.setDisplayCode(src.getDisplayCode());
    }

    public void setPriority2(int priority2) {
        this.priority2 = priority2;
    }

    public void setRank2(int rank2) {
        this.rank2 = rank2;
    }

    public PaidBook(int resourceType) {
        super(resourceType);
    }

    // The shelf database's names (park/cache ShelfDao and DatabaseHelper) for the fields above.
    // The six reader settings are rank2 (last page), priority2 (read mode), enabled, autoRenew,
    // locked and free; priority is the download state (4 = done), count and total the downloaded
    // and latest versions.
    private String language, brief, summary;

    public String getId() { return getCode(); }
    public String getName() { return getAltCode(); }
    public int getBookType() { return getProgress(); }
    /** Keeps a bookmark already read, which setProgress would replace with an empty one. */
    public void setBookType(int type) {
        // Must be read before setProgress overwrites it. A BoolGridSetting kept from type 8 stays
        // in place after setBookType(3).
        Setting mark = getPayInfo();
        setProgress(type);
        // With no earlier bookmark, the fresh empty one from setProgress stays.
        if (mark != null) setPayInfo(mark);
    }
    public Setting getBookmark() { return getPayInfo(); }
    public void setBookmark(Setting bookmark) { setPayInfo(bookmark); }
    /**
     * Tab position and last page both live in rank2: setTabPosition(5) followed by setLastPage(9)
     * makes getTabPosition return 9.
     */
    public int getTabPosition() { return getRank2(); }
    public void setTabPosition(int page) { setRank2(page); }
    public void setLastPage(int page) { setRank2(page); }
    /**
     * Dial scale and read mode share priority2 in the same way.
     */
    public int getDialScale() { return getPriority2(); }
    public void setDialScale(int mode) { setPriority2(mode); }
    public void setReadMode(int mode) { setPriority2(mode); }
    /**
     * Sound-on and auto-play share enabled; loop play and sound-enabled share autoRenew below.
     */
    public boolean isSoundOn() { return isEnabled(); }
    public void setSoundOn(boolean on) { setEnabled(on); }
    public void setAutoPlay(boolean on) { setEnabled(on); }
    public boolean isLoopPlay() { return isAutoRenew(); }
    public void setLoopPlay(boolean on) { setAutoRenew(on); }
    public void setSoundEnabled(boolean on) { setAutoRenew(on); }
    /**
     * Night mode only reads locked, which only setLocked writes; text-unread and subtitle share
     * free.
     */
    public boolean isNightMode() { return isLocked(); }
    public boolean isTextUnread() { return isFree(); }
    public void setTextUnread(boolean on) { setFree(on); }
    public void setSubtitleEnabled(boolean on) { setFree(on); }
    public long getReadTime() { return getTimestamp2(); }
    public void setReadTime(long time) { setTimestamp2(time); }
    /**
     * The download state is Book's priority, the same value isFinished compares with 4.
     */
    public int getDownState() { return getPriority(); }
    public void setDownState(int state) { setPriority(state); }
    public String getDownUrl() { return buildDownloadUrl(); }
    public void setDownUrl(String url) { setPayUrl(url); }
    public String getImgUrl() { return getThumbUrl(); }
    public void setImgUrl(String url) { setThumbUrl(url); }
    /**
     * Both time setters write lastUpdate; the version setters below pair up on count and on total.
     */
    public void setDownTime(long time) { setLastUpdate(time); }
    public void setDownloadTime(long time) { setLastUpdate(time); }
    public int getVersion() { return getCount(); }
    public void setDownVersion(int version) { setCount(version); }
    public void setDownloadVersion(int version) { setCount(version); }
    public int getNewVersion() { return getTotal(); }
    public void setLatestVersion(int version) { setTotal(version); }
    public void setLocalVersion(int version) { setTotal(version); }
    public void setRefCount(int ref) { sortIndex = ref; }
    public void setRef(int ref) { sortIndex = ref; }
    /**
     * Plain fields with no link to the Book data.
     */
    public String getLanguage() { return language; }
    public void setLanguage(String language) { this.language = language; }
    public String getBrief() { return brief; }
    public void setBrief(String brief) { this.brief = brief; }
    public String getSummary() { return summary; }
    public void setSummary(String summary) { this.summary = summary; }
}
