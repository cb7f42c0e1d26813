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

	/** For a picture cell (type 1) the count is the image id (ui DiffGameView). */
	public int getImageId() {
		return count;
	}

	public cn.a.a.util.IndexedRect getDisplay() {
		return getFormat();
	}
}
