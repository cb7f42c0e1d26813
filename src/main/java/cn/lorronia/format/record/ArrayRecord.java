/*
 * Record with a count, a second index starting at 0, and an array of FrameInfo entries; the count
 * is stored on its own and is not taken from the array's length.
 */
package cn.lorronia.format.record;

import cn.a.a.util.FrameInfo;

public class ArrayRecord extends BaseRecord {
	private int count;
	private int index2 = 0;
	private FrameInfo[] entries;
	
	public int getCount() {
		return count;
	}
	
	public void setCount(int count) {
		this.count = count;
	}
	
	public void setEntries(FrameInfo[] entries) {
		this.entries = entries;
	}
	
	public void setIndex2(int index2) {
		this.index2 = index2;
	}
	
	public FrameInfo[] getEntries() {
		return entries;
	}
	
	public int getIndex2() {
		return index2;
	}
}
