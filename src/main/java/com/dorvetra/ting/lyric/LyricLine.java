/*
 * Keeps one line's text with a start and end time in playback position units; covers tests a time
 * against that inclusive range.
 */
package com.dorvetra.ting.lyric;

import java.io.Serializable;

public class LyricLine implements Serializable{
	private long time;
	private long endTime;
	private String text;

	public LyricLine(String text, long time) {
		this(text, time, 0);
	}

	public LyricLine(String text, long time, long endTime) {
		this.text = text;
		this.time = time;
		this.endTime = endTime;
	}
	
	public long getTime() {
		return time;
	}

	public void setEndTime(long et){
		this.endTime = et;
	}
	
	public String getText() {
		return text;
	}

	public boolean covers(long cursor) {
		// A line whose end equals its start, such as an untimed line at 0 with the default end 0,
		// never matches.
		if(time == endTime) return false;
		if (cursor >= time && cursor <= endTime)
			return true;
		return false;
	}

}
