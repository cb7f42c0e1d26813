package com.dorvetra.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class AdxUtils {

	/** yyyy-MM-dd HH:mm in the default time zone. */
	public static String formatDateTime(long time) {
		// A new SimpleDateFormat on each call, since instances are not thread-safe to share.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
	}
}
