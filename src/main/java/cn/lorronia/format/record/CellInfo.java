package cn.lorronia.format.record;

/**
 * count is stored as given and is not tied to any array.
 */
public class CellInfo extends BaseRecord {
	private int count;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
