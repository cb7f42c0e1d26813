package cn.a.a.util;

/**
 * One frame of a frame list: in a flip record (TableRecord) an image with its enter and exit
 * animations and a delay, in a frame record (ArrayRecord) an image index with a duration.
 */
public class FrameInfo {
	private int imageId;
	private int enterAnimId;
	private int exitAnimId;
	private int delay;

	/** A flip frame: image id, enter and exit animation keys, delay. */
	public FrameInfo(int imageId, int enterAnimId, int exitAnimId, int delay) {
		this.imageId = imageId;
		this.enterAnimId = enterAnimId;
		this.exitAnimId = exitAnimId;
		this.delay = delay;
	}

	/** An animation frame: image index and duration. */
	public FrameInfo(int imageIndex, int duration) {
		this.imageId = imageIndex;
		this.delay = duration;
	}

	public int getImageId() {
		return imageId;
	}

	public int getEnterAnimId() {
		return enterAnimId;
	}

	public int getExitAnimId() {
		return exitAnimId;
	}

	public int getDelay() {
		return delay;
	}

	public int getImageIndex() {
		return imageId;
	}

	public int getDuration() {
		return delay;
	}
}
