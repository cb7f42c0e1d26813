/*
 * Record pairing a label string with a TextStyle target and a visibility flag.
 */
package cn.lorronia.format.record;

import cn.zalratec.core.TextStyle;

public class NamedRecord extends BaseRecord {
	/**
	 * Stays false until setVisible is called, so records never flagged read as not visible.
	 */
	private boolean visible = false;
	private String label;
	private TextStyle target;

	public String getLabel() {
		return label;
	}

	public void setTarget(TextStyle target) {
		this.target = target;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public TextStyle getTarget() {
		return target;
	}

	public boolean isVisible() {
		return visible;
	}
}
