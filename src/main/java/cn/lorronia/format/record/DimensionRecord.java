/*
 * Record with width, height and three boolean states; width, height, dirty and hidden have
 * getters.
 */
package cn.lorronia.format.record;

public class DimensionRecord extends BaseRecord {
	/**
	 * Starts false and is only written through setVisible.
	 */
	private boolean visible;
	private int width;
	private boolean hidden;
	private int height;
	private boolean dirty;

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public boolean isDirty() {
		return dirty;
	}
	
	public boolean isHidden() {
		return hidden;
	}
}
