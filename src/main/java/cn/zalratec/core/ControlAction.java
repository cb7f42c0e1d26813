package cn.zalratec.core;

import java.util.ArrayList;

import cn.zalratec.page.AudioItem;

/**
 * Collects audio items together with a result code and a message.
 */
public class ControlAction {
    private int code;
    private int count;
    private String message;
    private ArrayList list = new ArrayList();
    public static int STATUS_CANCELLED = -2;
    public static int STATUS_FAILED = -1;
    public static int STATUS_OK = 1;
    /** Reader positions passed to PageLoader.notifyPage besides group codes: the cover (head page) and the back cover (tail page). */
    public static final int COVER = -1;
    public static final int NONE = -2;
    public static final int SHOW_COVER = COVER;
    /** Leaving the cover enters the first group. */
    public static final int LEAVE_COVER = 1;
    public static final int defaultType = NONE;
    public static final int START = 1;
    /** Pages of the first group save the reading position. */
    public static final int SAVE_PAGE = 1;



    public ControlAction() {
    }

    public void setCode(int value) {
        code = value;
    }
    public void add(AudioItem item) {
        list.add(item);
        // count must match the list size because toArray sizes its array from it, so add items
        // only through add().
        count ++;
    }
    public void setMessage(String value) {
        message = value;
    }
    public AudioItem[] toArray() {
        return (AudioItem[])list.toArray(new AudioItem[count]);
    }

    public int getCode() {
        return code;
    }

    /** The group's pages, as toArray. */
    public AudioItem[] getItemArray() {
        return toArray();
    }

    /** The group's 1-based position, which is its code. */
    public int getIndex() {
        return code;
    }

}
