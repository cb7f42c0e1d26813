/*
 * Gathers one book's parsed layout: title parts split from a header string, the page items with
 * separate head and tail items, segments, lines and labels. The PrintOptions, Timing and Flags
 * objects are created together with the layout and returned by reference, so callers fill them in
 * place. getScale derives a ratio from the public width and height, and getZoneMask reads the hide
 * level stored as the Flags spacing.
 */
package cn.zalratec.core;

import cn.zalratec.page.AudioItem;

public class PageLayout {
    private  String title = "";
    private  String note = "";
    private  String subtitle = "";
    private  String caption = "";
    private  PrintOptions printOptions = new PrintOptions();
    private  String[] labels;
    private  Timing timing = new Timing();
    private  Flags flags = new Flags();
    private  Token[] lines;
    private  AudioItem[] items;
    private  Segment[] segments;
    private  AudioItem head;
    private  AudioItem tail;
    /** The size the pages are designed at (the header's two 12-bit values, flags.offsetX/offsetY). */
    public int width;
    public int height;


    public PageLayout() {
    }

    /**
     * items must be set first; the index is not range-checked, so an index outside the array
     * throws ArrayIndexOutOfBoundsException.
     */
    public AudioItem getItem(int index) {
        return items[index];
    }
    public String getTitle() {
        return title;
    }
    public void setHead(AudioItem item) {
        head = item;
    }
    // Header format: title|subtitle|note, the last two parts optional
    public void parseHeader(String header) {

        // The limit of 3 keeps any further '|' inside the note: "A|B|C|D" gives title A, subtitle
        // B, note "C|D"; a plain "A" leaves subtitle and note at their empty-string defaults.
        String[] parts = header.split("\\|", 3);
        title = parts[0];
        if (parts.length == 3) {
            subtitle = parts[1];
            note = parts[2];
        } else if (parts.length == 2) {
            subtitle = parts[1];
        }
    }
    public void setItems(AudioItem[] items) {
        this.items = items;
    }
    public void setSegments(Segment[] arr) {
        segments = arr;
    }
    public void setLines(Token[] lines) {
        this.lines = lines;
    }
    public void setLabels(String[] labels) {
        this.labels = labels;
    }
    public AudioItem getHead() {
        return head;
    }
    public void setTail(AudioItem item) {
        tail = item;
    }
    public void setCaption(String caption) {
        this.caption = caption;
    }
    public AudioItem getTail() {
        return tail;
    }
    public PrintOptions getPrintOptions() {
        return printOptions;
    }
    public Token[] getLines() {
        return lines;
    }
    public AudioItem[] getItems() {
        return items;
    }
    public Timing getTiming() {
        return timing;
    }
    public Flags getFlags() {
        return flags;
    }
    
    /**
     * Throws NullPointerException if setItems has not been called yet.
     */
    public int getItemCount() {
        return items.length;
    }

    public Segment[] getSegments() {
        return segments;
    }

    /** Width/height ratio of the design size, 0 when it is not set. */
    public float getScale() {
        // The float cast comes before the division to avoid integer division: width 800 and height
        // 600 give 1.3333 rather than 1. A zero or negative side returns 0 instead of dividing by
        // zero.
        return width > 0 && height > 0 ? (float) width / height : 0f;
    }

    /** Default hide level of the items. */
    public int getZoneMask() {
        return flags.getSpacing();
    }


}
