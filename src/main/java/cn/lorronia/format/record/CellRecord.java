/*
 * Record for a cell holding text, two CellRect values, a TextStyle, spans, and format and font
 * indexes. It also keeps two raw flag bytes that the boolean accessors decode bit by bit.
 */
package cn.lorronia.format.record;

import cn.zalratec.core.TextStyle;
import cn.a.a.util.CellRect;

public class CellRecord extends BaseRecord
{
	byte flags;
	private byte extraFlags;
	private int columnSpan;
	private int rowSpan;
	private String text = null;
	private CellRect value;
	private CellRect style;
	private TextStyle border;
	private int formatIndex;
	private int fontIndex;
	
	public int getFontIndex() {
		return fontIndex;
	}

	public void setFlags(byte flags) {
		this.flags = flags;
	}

	public void setFontIndex(int fontIndex) {
		this.fontIndex = fontIndex;
	}

	public void setStyle(CellRect style) {
		this.style = style;
	}

	public void setBorder(TextStyle border) {
		this.border = border;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getFormatIndex() {
		return formatIndex;
	}

	public void setExtraFlags(byte extraFlags) {
		this.extraFlags = extraFlags;
	}
	
	public void setFormatIndex(int formatIndex) {
		this.formatIndex = formatIndex;
	}

	public void setValue(CellRect value) {
		this.value = value;
	}

	public void setColumnSpan(int columnSpan) {
		this.columnSpan = columnSpan;
	}

	public void setRowSpan(int rowSpan) {
		this.rowSpan = rowSpan;
	}

	public int getColumnSpan() {
		return columnSpan;
	}

	public int getRowSpan() {
		return rowSpan;
	}

	public CellRect getStyle() {
		return style;
	}

	public String getText() {
		return text;
	}

	public CellRect getValue() {
		return value;
	}

	public TextStyle getBorder() {
		return border;
	}

	public boolean isFlagBit4() {
		// The byte widens to int with sign extension, but the mask still isolates one bit; e.g.
		// (byte)0x90 sets bits 4 and 7.
		return (this.flags & 0x10) == 16;
	}

	public boolean isFlagBit5() {
		return (this.flags & 0x20) == 32;
	}

	public boolean isFlagBit6() {
		return (this.flags & 0x40) == 64;
	}

	public boolean isFlagBit7() {
		return (this.flags & 0x80) == 128;
	}
	
	public boolean hasExtraBits() {
		// The low six bits form a value from 0 to 63; e.g. 0xC5 gives 5, with bits 6 and 7 also
		// set.
		return (this.extraFlags & 0x3F) != 0;
	}
	
	public int getExtraBits() {
		return this.extraFlags & 0x3F;
	}

	public boolean isExtraBit7() {
		return (this.extraFlags & 0x80) == 128;
	}

	public boolean isExtraBit6() {
		return (this.extraFlags & 0x40) == 64;
	}
}
