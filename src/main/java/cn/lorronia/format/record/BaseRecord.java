/*
 * Shared base for the record types: it stores row and column bounds, an index, and several
 * attached objects. It implements Page by mapping that interface's id, elements and type onto
 * these stored fields.
 */
package cn.lorronia.format.record;

import cn.a.a.util.AnimItem;
import cn.a.a.util.IndexedRect;
import cn.a.a.util.PageEvent;
import cn.a.a.util.PlaybackFlags;

public abstract class BaseRecord implements cn.zalratec.core.page.Page {
	private int firstRow;
	private int lastRow;
	private int firstColumn;
	private int lastColumn;
	private int index;
	private IndexedRect format;
	private PlaybackFlags dataRecord;
	private PageEvent[] cellRecords;
	private AnimItem[] subRecords;
	
	public void setFormat(IndexedRect format) {
		this.format = format;
	}

	public void setDataRecord(PlaybackFlags dataRecord) {
		this.dataRecord = dataRecord;
	}

	public void setCellRecords(PageEvent[] cellRecords) {
		this.cellRecords = cellRecords;
	}

	public void setSubRecords(AnimItem[] subRecords) {
		this.subRecords = subRecords;
	}

	public void setFirstRow(int firstRow) {
		this.firstRow = firstRow;
	}

	public IndexedRect getFormat() {
		return format;
	}

	public void setFirstColumn(int firstColumn) {
		this.firstColumn = firstColumn;
	}

	public AnimItem[] getSubRecords() {
		return subRecords;
	}

	public void setLastRow(int lastRow) {
		this.lastRow = lastRow;
	}

	public PlaybackFlags getDataRecord() {
		return dataRecord;
	}

	public void setLastColumn(int lastColumn) {
		this.lastColumn = lastColumn;
	}

	public PageEvent[] getCellRecords() {
		return cellRecords;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getFirstColumn() {
		return firstColumn;
	}

	public int getLastRow() {
		return lastRow;
	}

	public int getLastColumn() {
		return lastColumn;
	}

	public int getIndex() {
		return index;
	}

	public int getFirstRow() {
		return firstRow;
	}

	/** The item id within its page (1, 2, ...). */
	public int getId() {
		// The id is kept in the lastColumn field, so setLastColumn is how it gets assigned.
		return getLastColumn();
	}

	/** The item's events. */
	public PageEvent[] getElements() {
		// Returns the same array that setCellRecords stored, or null until that setter is called.
		return getCellRecords();
	}

	/** The item kind (0 text, 1 image, 2 audio, ...). */
	public int getType() {
		// The kind is kept in firstRow; CellListInfo overrides getType with its own field.
		return getFirstRow();
	}

	public String toString()
	{
		// Defers to Object, so it prints the class name and hash, not field values.
		return super.toString();
	}
}
