package cn.lyrics.core.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One lyric text with every time (ms) at which it is sung; an LRC line may carry several tags.
 */
public class LyricEntry implements Serializable {
	private String text;
	private ArrayList<Integer> times = new ArrayList<Integer>();

	public LyricEntry(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	/**
	 * This is the live list: LyricParser applies the offset by writing into it.
	 */
	public ArrayList<Integer> getTimes() {
		return times;
	}

	public void addTime(int time) {
		times.add(time);
	}
}
