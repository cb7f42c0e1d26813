package cn.zalratec.page;

/**
 * Group page with an audio id and loop count. setFirstRow and setFirstColumn fill these, not the
 * base page values.
 */
public class DrawGameData extends GroupPage {

	private int audioId;
	private int loopCount;

	public DrawGameData() {
	}
	
	public DrawGameData(int type, int thumbIndex, int bgIndex, String name,
			int bgOption, int screenDirection, int pageMode, 
			int enterAnim, int exitAnim) {
		super(type, thumbIndex, bgIndex, name, bgOption, screenDirection,
				pageMode, enterAnim, exitAnim);
	}

	public void setFirstRow(int audioId) {
		this.audioId = audioId;
	}

	public void setFirstColumn(int loopCount) {
		this.loopCount = loopCount;
	}

	public int getAudioId() {
		return audioId;
	}

	public int getLoopCount() {
		return loopCount;
	}	

	// The colouring game (ui DrawGameView) reads the two ids as its picture cell and the cell
	// shown over the drawing.
	public int getMainViewId() {
		return audioId;
	}

	public int getAltViewId() {
		return loopCount;
	}

	public String getTitle() {
		return getName();
	}
	
}
