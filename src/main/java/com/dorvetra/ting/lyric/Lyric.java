/*
 * Holds a lyric as LyricLine records built from parsed entries, each running from its start time
 * to one before the next line's start. load turns each entry into one line per timestamp, sorts
 * them, fills in end times, sets hasTail and notifies the listener; clear empties the list and
 * also notifies. indexAt maps a playback time, shifted by offset, to the first covering line.
 */
package com.dorvetra.ting.lyric;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import cn.lyrics.core.model.LyricEntry;

public class Lyric implements Serializable{
	private int offset;

	public List lines = new ArrayList();
	public boolean hasTail;
	private boolean loaded;
	private LyricListener listener;

	public Lyric(LyricListener listener) {
		this.loaded = false;
		this.hasTail = true;
		this.listener = listener;
	}

	/**
	 * Returns Integer.MIN_VALUE when no line covers the time; that value never equals a list index
	 * or the -1 the text view starts with.
	 */
	int indexAt(long time) {
		for (int i = 0; i < lines.size(); ++i) {
			LyricLine line = (LyricLine)lines.get(i);
			if (line.covers(time + offset))
				return i;
		}
		return Integer.MIN_VALUE;
	}

	public void clear() {
		loaded = false;
		lines.clear();
		hasTail = true;
		listener.onLyricChanged();
	}
	public void load(ArrayList lyric) {
		lines.clear();
		boolean tailed = false;
		Iterator it = lyric.iterator();
		while(it.hasNext()) {
			LyricEntry item = (LyricEntry)it.next();
			ArrayList times = item.getTimes();
			if(times != null && times.size() != 0) {
				tailed = true;
				Iterator ti = times.iterator();
				while(ti.hasNext()) {
					int time = (Integer)ti.next();
					lines.add(new LyricLine(item.getText(), time));
				}
			} else {
				lines.add(new LyricLine(item.getText(), 0));
			}
		}
		// Sorting runs only if at least one entry had timestamps, so untimed text keeps its source
		// order.
		if(tailed) Collections.sort(lines, new LyricLineComparator(this));
		int count = lines.size();
		for(int i = 0; i < count; i++) {
			LyricLine next = i + 1 < count ? (LyricLine)lines.get(i + 1) : null;
			LyricLine line = (LyricLine)lines.get(i);
			// Each line ends one before the next starts: starts 1000 and 4000 give the first line
			// end 3999.
			if(next != null) line.setEndTime(next.getTime() - 1);
		}
		LyricLine line = (LyricLine)lines.get(lines.size() - 1);
		
		// After sorting the last line has the largest start, so a start of 0 means no line is
		// timed after 0.
		if(line.getTime() > 0){
			line.setEndTime(Integer.MAX_VALUE);
			hasTail = true;
		}else {
			hasTail = false;
		}
		setLoaded(true);
		listener.onLyricChanged();
	}
	public void reset() {
		clear();
	}
	public void setLyrics(ArrayList lyric) {
		load(lyric);
	}
	synchronized public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}
}
