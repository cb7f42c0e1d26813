package cn.zalratec.page;

/**
 * Group page with a video id and a start and end time. The inherited setLastColumn stores the
 * group size.
 */
public class PairGameData extends GroupPage {

	private int videoId;
	private int startTime;
	private int endTime;

	public PairGameData() {
	}

	public PairGameData(int type, int thumbIndex, int bgIndex, String name,
			int bgOption, int screenDirection, int pageMode, 
			int enterAnim, int exitAnim) {
		super(type, thumbIndex, bgIndex, name, bgOption, screenDirection,
				pageMode, enterAnim, exitAnim);
	}

	/**
	 * Writes videoId only; the base getFirstRow keeps returning thumbIndex.
	 */
	public void setFirstRow(int videoId) {
		this.videoId = videoId;
	}

	public void setFirstColumn(int startTime) {
		this.startTime = startTime;
	}

	public void setLastRow(int endTime) {
		this.endTime = endTime;
	}

	public int getVideoId() {
		return videoId;
	}

	public int getStartTime() {
		return startTime;
	}

	public int getEndTime() {
		return endTime;
	}

	// The spot-the-difference game (ui DiffGameView) reads the three ids as its left picture
	// cell, its right picture cell and the cell listing the difference areas.
	public int getLeftId() {
		return videoId;
	}

	public int getRightId() {
		return startTime;
	}

	public int getListId() {
		return endTime;
	}

	public String getTitle() {
		return getName();
	}

}
