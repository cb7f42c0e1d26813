/*
 * Pairs a fixed index, given at construction, with an array of AudioItem pages set later; getItems
 * returns null until setItems runs.
 */
package cn.zalratec.core;

import cn.zalratec.page.AudioItem;

public class Segment {
    private int index;
    private AudioItem[] items;


    public Segment(int value) {
        index = value;
    }

    public int getIndex() {
        return index;
    }
    public void setItems(AudioItem[] arr) {
        items = arr;
    }

    public AudioItem[] getItems() {
        return items;
    }


}
