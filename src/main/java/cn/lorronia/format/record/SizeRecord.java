/*
 * Record holding a single integer size, 0 until set.
 */
package cn.lorronia.format.record;

public class SizeRecord extends BaseRecord {
	private int size;

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

}
