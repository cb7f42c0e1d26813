package com.dorvetra.util;

public final class TimeFormat {

	/**
	 * Formats a time in milliseconds as [h:]mm:ss. hours forces the hour part (it is shown anyway
	 * from one hour on); padMinutes writes minutes with two digits; showSeconds adds the seconds.
	 */
	public static String formatTime(long millis, boolean hours, boolean padMinutes, boolean showSeconds) {
		// Negative times count as zero, and milliseconds are dropped: 3725000 gives h 1, m 2, s 5,
		// so "1:02:05".
		long total = Math.max(0, millis / 1000);
		long h = total / 3600;
		long m = (total % 3600) / 60;
		long s = total % 60;
		StringBuilder sb = new StringBuilder();
		if (hours || h > 0) {
			sb.append(h).append(':');
			// With an hour part the minutes always take two digits, as in 1:02.
			padMinutes = true;
		}
		if (padMinutes && m < 10)
			sb.append('0');
		sb.append(m);
		if (showSeconds) {
			sb.append(':');
			if (s < 10)
				sb.append('0');
			sb.append(s);
		}
		return sb.toString();
	}
}
