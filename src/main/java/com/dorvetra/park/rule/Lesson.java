/*
 * Holds one lesson section. The constructor sets type, timestamp, total, title and subtitle, and
 * addItem adds resources, stamping each with the index, shown flag and grid spec as Group.addEntry
 * does. parse reads the same backtick-separated format as Group.parse but uses only fields 0, 1,
 * 3, 4 and 6. Field 6 sets the start time; "-" defers it to the first item's timestamp, whether
 * items are added before or after parse.
 */
package com.dorvetra.park.rule;

import cn.a.a.util.EmojiUtils;

import com.dorvetra.data.Resource;
import com.dorvetra.park.activity.HomeActivity;
import com.dorvetra.park.cache.ShelfDao;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.LevelCodec;
import com.dorvetra.util.ResourceTypeHelper;
import com.dorvetra.dorvetra.book.Book;

import java.util.ArrayList;

public class Lesson {
    /**
     * Created on the first addItem, so getItems returns null until then.
     */
    ArrayList items;
    private String title;
    private String subtitle;
    /**
     * Stays Integer.MIN_VALUE until setIndex runs; the constructor's type is stored separately.
     */
    private int index = Integer.MIN_VALUE;
    private int type = 0;
    private long timestamp = 0;
    private int total = 0;
    private long startTime = 0;
    private boolean shown;
    private String gridSpec;

    /**
     * The guid argument is kept as the timestamp and num as the total; index, start time and grid
     * settings are left to parse or the setters.
     */
    public Lesson(int type, long guid, int num, String title, String subtitle) {
        this.type = type;
        timestamp = guid;
        total = num;
        this.title = title;
        this.subtitle = subtitle;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = ResourceTypeHelper.normalizeType(index);
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void addItem(Resource item) {
        if (item == null)
            return;
        if (items == null) {
            items = new ArrayList();
        }
        if (item.getType() == -1)
            item.setType(this.getIndex());
        item.setExclusive(shown);
        if (gridSpec != null && gridSpec.indexOf("x") > -1) {
            String[] gridArr = gridSpec.split("x", 2);
            int row = EmojiUtils.parseInt(gridArr[0], -1);
            int col = EmojiUtils.parseInt(gridArr[1], -1);
            item.setRank(row);
            item.setSequence(col);
        }
        // A negative start time, as parse sets for "-" before any item exists, is replaced by the
        // first added item's timestamp.
        if (items.size() == 0 && startTime < 0L) {
            startTime = item.getTimestamp();
        }
        items.add(item);
    }

    public void parse(String source) {
        if (source != null) {
            try {
                String[] result = source.split("`");

                setIndex(EmojiUtils.parseInt(result[0], 0));
                setTitle(result[1]);
                setShown(EmojiUtils.parseInt(result[3], 0) == 1);
                setGridSpec(result[4]);

                if ("-".equals(result[6])) {
                    if (items != null && items.size() > 0) {
                        setStartTime(((Resource)items.get(0)).getTimestamp());
                    } else {
                        setStartTime(-1L);
                    }
                } else {
                    // Values other than "-" go through EmojiUtils.parseLong with 0 passed as the
                    // fallback.
                    setStartTime(EmojiUtils.parseLong(
                            result[6], 0L));
                }
            } catch (ArrayIndexOutOfBoundsException e) {
            }
        }
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTotal() {
        return total;
    }

    public void setGridSpec(String gridSpec) {
        this.gridSpec = gridSpec;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Formatting is done entirely by LevelCodec.decodeTopLevel on the raw start time.
     */
    public String formatStartTime() {
        return LevelCodec.decodeTopLevel(startTime);
    }

    public String getSubtitle() {
        return subtitle;
    }

    public ArrayList getItems() {
        return items;
    }

    public void refreshNames() {
        // Only an index of 48 with at least one item triggers a refresh. Only Book items get a
        // priority from their shelf download state; other items are skipped.
        if (index != 48 || items == null || items.size() <= 0) return;
        ShelfDao dao = AppManager.getInstanceFor(HomeActivity.getContext()).getStorageHelper();
        if (dao == null) return;
        for (Object item:items) {
            if (item instanceof Book) {
                ((Book)item).setPriority(dao.getShelfBookDownState(((Book)item).getCode()));
            }
        }
    }
}
