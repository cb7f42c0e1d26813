/*
 * Abstract base for a book page. It holds a type code, name, thumbnail and background indices,
 * background option, screen direction, page mode, and enter and exit animation codes. It also
 * holds a sequence number, a read count and the page's list of BaseRecord items. Many getters
 * return a field other than the one their name suggests, and several return the same field, so
 * check the body before relying on a name. Subclasses fill pageId through their own setters.
 */
package cn.zalratec.page;

import cn.lorronia.format.record.BaseRecord;

import java.util.ArrayList;

public abstract class AudioItem {

	private int type;
	private String name;
	private int thumbIndex;
	private int bgIndex;
	private int bgOption;
	private int screenDirection;
	private int pageMode;
	private int enterAnim;
	private int exitAnim;

	/**
	 * Stays -1 until a subclass setter such as CoverPage.setFirstRow assigns it; this class never
	 * writes it.
	 */
	protected int pageId = -1;

	private int readCount;
	private int seqNo;
	/**
	 * Raw list filled only through addItem. getLastRow and getChapters hand out this same list,
	 * and getStartIndex casts every element to BaseRecord.
	 */
	private ArrayList items = new ArrayList();

	/**
	 * Leaves name null and type, pageMode and the animation codes at 0.
	 */
	public AudioItem() {
		thumbIndex = 0;
		bgIndex = 0;
		bgOption = 0;
		screenDirection = 0;
	}

	public AudioItem(int type, int thumbIndex, int bgIndex, String name,
			int bgOption, int screenDirection, int pageMode, int enterAnim, int exitAnim) {
		this.type = type;
		this.name = name;
		this.thumbIndex = thumbIndex;
		this.bgIndex = bgIndex;
		this.bgOption = bgOption;
		this.screenDirection = screenDirection;
		this.enterAnim = enterAnim;
		this.exitAnim = exitAnim;
		this.pageMode = pageMode;
	}

	public int getType() {
		return type;
	}
	
	public void setSeqNo(int seqNo) {
		this.seqNo = seqNo;
	}

	public void addItem(BaseRecord item) {
		items.add(item);
	}

	public String getName() {
		return name;
	}
	
	public void setReadCount(int readCount) {
		this.readCount = readCount;
	}

	public int getFirstRow() {
		return thumbIndex;
	}

	public int getFormat() {
		return bgIndex;
	}

	public int getSubRecords() {
		return bgOption;
	}

	public int getDataRecord() {
		return enterAnim;
	}
	
	public int getCellRecords() {
		return exitAnim;
	}

	public int getFirstColumn() {
		return pageMode;
	}

	public ArrayList getLastRow() {
		return items;
	}

	public int getLastColumn() {
		return screenDirection;
	}

	public int getIndex() {
		return seqNo;
	}

	public int getReadCount() {
		return readCount;
	}
	
	public int getPageId() {
		return pageId;
	}

	public String getTitle() {
		return name;
	}

	/** The thumbnail resource id (lists and galleries load it). */
	public int getPageNumber() {
		return thumbIndex;
	}

	public int getPageIndex() {
		return thumbIndex;
	}

	/** The page's number within its group. */
	public int getId() {
		return seqNo;
	}

	/** The code of the page's group. */
	public int getChapterId() {
		return readCount;
	}

	/** The page's items, as the sleep screen reads them. */
	public ArrayList getChapters() {
		return items;
	}

	/** The id of the page's first audio item, -1 when it has none. */
	public int getStartIndex() {
		// Returns on the first match in insertion order, so a later record with getFirstRow() == 2
		// is never reached; an empty list gives -1.
		for (Object o : items) {
			BaseRecord item = (BaseRecord) o;
			if (item.getFirstRow() == 2)
				return item.getLastColumn();
		}
		return -1;
	}

	/** The page's thumbnail resource id. */
	public int getPath() {
		return thumbIndex;
	}

	public String toString() {
		return "页面类型" + type + "页面名称" + name + "缩略图索引" + thumbIndex + "背景图索引"
				+ bgIndex + "背景图选项" + bgOption + "屏幕方向" + screenDirection
				+ "进入动画" + enterAnim + "退出动画" + exitAnim;
	}

}
