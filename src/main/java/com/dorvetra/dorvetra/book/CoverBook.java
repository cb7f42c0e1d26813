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

    /**
     * Keeps the priority (the shelf download state) in step with a download task state, as the
     * shelf stores it: 0 to 3 running -> 1, 4 paused -> 2, 5 done -> 4, 6 error -> 3, 7 deleted -> -1.
     */
    public void setDownloadState(int state) {
        switch (state) {
        case 0: case 1: case 2: case 3: setPriority(1); break;
        case 4: setPriority(2); break;
        case 5: setPriority(4); break;
        case 6: setPriority(3); break;
        case 7: setPriority(-1); break;
        }
    }

    public CoverBook() {
    }
    public CoverBook(int resourceType) {
        super(resourceType);
    }
}
