package cn.lorronia.format.record;

/**
 * Adds a row and column position to the fields shared by all records.
 */
public class CellInfo2 extends BaseRecord {
	private boolean hidden;
	private int rowIndex;
	private int columnIndex;
	
	public int getRowIndex() {
		return rowIndex;
	}
	
	public void setRowIndex(int rowIndex) {
		this.rowIndex = rowIndex;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}
	
	public int getColumnIndex() {
		return columnIndex;
	}
	
	public void setColumnIndex(int columnIndex) {
		this.columnIndex = columnIndex;
	}
}
