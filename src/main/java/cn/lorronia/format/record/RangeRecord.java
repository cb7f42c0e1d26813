/*
 * Record holding start and end indexes plus a CellRect range. Each is set through its own setter,
 * and nothing here ties the indexes to the range or orders them.
 */
package cn.lorronia.format.record;

import cn.a.a.util.CellRect;

public class RangeRecord extends BaseRecord {
	private int startIndex;
	private int endIndex;
	private CellRect range;

	public int getStartIndex() {
		return startIndex;
	}
	
	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public void setRange(CellRect range) {
		this.range = range;
	}

	public int getEndIndex() {
		return endIndex;
	}
	
	public void setEndIndex(int endIndex) {
		this.endIndex = endIndex;
	}

	public CellRect getRange() {
		return range;
	}

}
