package com.dorvetra.dorvetra.book;

import cn.a.a.util.EmojiUtils;

/**
 * Book with a fixed set of three preview pages; it has downloads only when its group is above 0.
 */
public class CoverBook extends Book {
    public int getPageCount2() {
        return 3;
    }

    public boolean hasDownloads() {
        return getGroup() > 0;
    }

    public String getTitle3() {
        return EmojiUtils.formatWanCount(getFlags());
    }

    // Preview images are numbered from 1; only the first three exist
    public String getCoverUrl(int index) {
        // Indexes 0 to 2 map to images 1 to 3; any higher index returns null.
        return index < 3 ? "http://static.example/i/yl/" + this.getDisplayCode() + "-" + (index + 1) + ".jpg" : null;
    }

    public CoverBook() {
    }
    public CoverBook(int resourceType) {
        super(resourceType);
    }
}
