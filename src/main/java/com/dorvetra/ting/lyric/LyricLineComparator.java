/*
 * Orders lyric lines by start time and, at equal times, puts empty text before non-empty text;
 * Collections.sort is stable, so other ties keep input order.
 */
package com.dorvetra.ting.lyric;

import java.util.Comparator;

class LyricLineComparator implements Comparator{
	final Lyric lyric;
	LyricLineComparator(Lyric lyric) {
		this.lyric = lyric;
	}
	
	public int compareLines(LyricLine lhs, LyricLine rhs) {
		return lhs.getTime() == rhs.getTime() ? (
			"".equals(lhs.getText()) == "".equals(rhs.getText()) ? (int)(lhs.getTime() - rhs.getTime()) : ("".equals(lhs.getText()) ? -1 : 1))
			: (int)(lhs.getTime() - rhs.getTime());
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareLines((LyricLine)lhs, (LyricLine)rhs);
	}
	
}
