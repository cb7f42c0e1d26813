package cn.lorronia.format.record;

/**
 * Adds a row and column position to the fields shared by all records.
 */
public class CellInfo2 extends BaseRecord implements cn.zalratec.core.page.AudioPage {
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

	/** The events of an audio cell, read as its stop rules by the audio pages (ui game). */
	public cn.a.a.util.PageEvent[] getStops() {
		return getCellRecords();
	}

	/** The audio resource id. */
	public int getAudioId() {
		return getRowIndex();
	}
}
