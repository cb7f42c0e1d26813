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

}
