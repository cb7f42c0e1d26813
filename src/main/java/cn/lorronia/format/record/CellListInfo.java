/*
 * Record with a type code and an array of CellRect areas, exposed both as cells and as rects.
 */
package cn.lorronia.format.record;

import cn.a.a.util.CellRect;

public class CellListInfo extends BaseRecord
{
	private int type;
	private CellRect[] cells;

	/**
	 * Overrides BaseRecord.getType, so for this class the kind comes from this field rather than
	 * firstRow.
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setCells(CellRect[] cells) {
		this.cells = cells;
	}

	public CellRect[] getCells() {
		return cells;
	}

	/** The difference areas of the spot-the-difference game (ui DiffGameView). */
	public CellRect[] getRects() {
		return cells;
	}

	public int getCount() {
		// Follows the array's length; a null array gives 0.
		return cells == null ? 0 : cells.length;
	}
}
