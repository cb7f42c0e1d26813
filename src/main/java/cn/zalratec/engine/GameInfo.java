package cn.zalratec.engine;

import cn.zalratec.core.Segment;
import cn.zalratec.page.AudioItem;

/**
 * One game of the book: the game pages of one kind (5 drawing, 6 pair, 7 grid) from the game
 * group.
 */
public class GameInfo {
	private final Segment segment;

	public GameInfo(Segment segment) {
		this.segment = segment;
	}

	/** The game kind: the page type of its pages. */
	public int getId() {
		// The segment index is the game kind that getPaints compares with 5.
		return segment.getIndex();
	}

	public AudioItem[] getAudios() {
		// BookInfo.selectGame matches games by the identity of this array.
		return segment.getItems();
	}
}
