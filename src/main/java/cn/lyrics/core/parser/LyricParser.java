package cn.lyrics.core.parser;

import cn.lyrics.core.model.LyricEntry;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads LRC text: each line is one or more [mm:ss.xx] tags followed by its text. Tags that are not
 * times ([ti:..], [ar:..]) are skipped; [offset:ms] shifts every time.
 */
public class LyricParser {
	public static final int RESULT_OK = 0;
	public static final int RESULT_EMPTY = 1;
	public static final int RESULT_ERROR = 2;

	private static final Pattern TAG = Pattern.compile("\\[([^\\]]*)\\]");
	private static final Pattern TIME = Pattern.compile("(\\d+):(\\d+)(?:[.:](\\d+))?");

	public ArrayList<LyricEntry> entries = new ArrayList<LyricEntry>();

	/**
	 * Returns 0 when at least one lyric line was read, 1 when the stream holds no text and 2 when
	 * it holds text but no lyric line.
	 */
	public synchronized int parse(InputStream is) throws IOException {
		ArrayList<LyricEntry> result = new ArrayList<LyricEntry>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		boolean hasText = false;
		int offset = 0;
		String line;
		while ((line = reader.readLine()) != null) {
			line = line.trim();
			if (line.length() == 0) continue;
			hasText = true;
			ArrayList<Integer> times = new ArrayList<Integer>();
			Matcher m = TAG.matcher(line);
			int end = 0;
			// Only tags that follow one another from the start of the line count. A bracket after
			// the text begins stays part of the text.
			while (m.find() && m.start() == end) {
				String tag = m.group(1).trim();
				end = m.end();
				Matcher tm = TIME.matcher(tag);
				if (tm.matches()) {
					times.add(toMillis(tm));
				} else if (tag.startsWith("offset:")) {
					try {
						// The last offset tag in the stream applies to every line, including lines
						// read before it. An unreadable offset becomes 0.
						offset = Integer.parseInt(tag.substring(7).trim());
					} catch (NumberFormatException e) {
						offset = 0;
					}
				}
			}
			// A line with no leading tag is kept whole as untimed text. A line of only non-time
			// tags is dropped.
			if (end == 0) {
				result.add(new LyricEntry(line));
			} else if (times.size() > 0) {
				LyricEntry entry = new LyricEntry(line.substring(end).trim());
				for (int time : times) entry.addTime(time);
				result.add(entry);
			}
		}
		reader.close();
		if (offset != 0) {
			for (LyricEntry entry : result) {
				ArrayList<Integer> times = entry.getTimes();
				// A positive offset moves times earlier, stopping at 0. For example, [00:01.00]
				// with [offset:1500] gives 1000 - 1500, which becomes 0.
				for (int i = 0; i < times.size(); i++) times.set(i, Math.max(0, times.get(i) - offset));
			}
		}
		// The entries are replaced even when nothing was read, so a failed parse leaves an empty
		// list.
		entries = result;
		if (result.size() > 0) return RESULT_OK;
		return hasText ? RESULT_ERROR : RESULT_EMPTY;
	}

	private static int toMillis(Matcher tm) {
		int min = Integer.parseInt(tm.group(1));
		int sec = Integer.parseInt(tm.group(2));
		int frac = 0;
		String f = tm.group(3);
		if (f != null) {
			frac = Integer.parseInt(f);
			// The fraction is read as decimal digits: .5 is 500 ms, .45 is 450 and .456 is 456,
			// while .4567 keeps only 456.
			if (f.length() == 1) frac *= 100;
			else if (f.length() == 2) frac *= 10;
			else if (f.length() > 3) frac = Integer.parseInt(f.substring(0, 3));
		}
		// For example, [01:02.45] gives (60 + 2) * 1000 + 450 = 62450.
		return (min * 60 + sec) * 1000 + frac;
	}
}
