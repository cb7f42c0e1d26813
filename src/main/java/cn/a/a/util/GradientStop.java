package cn.a.a.util;

/**
 * One paster of a paster record: its image, the sound played for it and its place on the page.
 */
public class GradientStop {
	private int imageId;
	private int soundId;
	private CellRect rect;

	public GradientStop(int imageId, int soundId, CellRect rect) {
		this.imageId = imageId;
		this.soundId = soundId;
		this.rect = rect;
	}

	public int getImageId() {
		return imageId;
	}

	/**
	 * Returns the same value as getImageId(). Likewise, getFrame() returns the same rect as
	 * getRect().
	 */
	public int getImageKey() {
		return imageId;
	}

	public int getSoundId() {
		return soundId;
	}

	public CellRect getRect() {
		return rect;
	}

	public CellRect getFrame() {
		return rect;
	}
}
