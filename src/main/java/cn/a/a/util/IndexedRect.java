package cn.a.a.util;

/**
 * {@link CellRect}的包装类，附加一个index
 */
public class IndexedRect {
    private CellRect rect;
    private int index;

    /**
     * Leaves rect null and index 0, so getRect can return null.
     */
    public IndexedRect() {

    }

    public IndexedRect(CellRect rect, int index) {
        this.rect = rect;
        this.index = index;
    }

    public CellRect getRect() {
        return rect;
    }

    public int getIndex() {
        return index;
    }

    /** The index is the cell's rotation, in hundredths of a degree (GameCell). */
    public int getRotation() {
        return index;
    }
}
