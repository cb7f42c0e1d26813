/*
 * Record with a kind code and an array of FrameInfo values, also exposed as frames.
 */
package cn.lorronia.format.record;

import cn.a.a.util.FrameInfo;

public class TableRecord extends BaseRecord {
	private int kind;
	private FrameInfo[] values;

	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public void setValues(FrameInfo[] values) {
		this.values = values;
	}

	public FrameInfo[] getValues() {
		return values;
	}

	/** The frames of a frame-animation cell (ui FlipView). */
	public FrameInfo[] getFrames() {
		return values;
	}

	public int getFrameCount() {
		// A null array gives 0 frames.
		return values == null ? 0 : values.length;
	}

}
