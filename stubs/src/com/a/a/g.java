/*
 * Stand-in for an obfuscated analytics SDK class (com.a.a.g; an analytics service, not rebuilt).
 * a/b mark a screen or page start and end; the long and boolean forms are its settings.
 * Nothing is sent anywhere.
 */
package com.a.a;

import android.content.Context;

public final class g {
	private static long sessionInterval;
	private static boolean enabled = true;
	private static String page;
	private static int resumed;

	private g() {}

	public static void a(long interval) { sessionInterval = interval; }
	public static void a(boolean on) { enabled = on; }
	public static void b(boolean on) { enabled = on; }
	public static synchronized void a(Context context) { resumed++; }
	public static synchronized void b(Context context) { if (resumed > 0) resumed--; }
	public static synchronized void c(Context context) { resumed = 0; }
	public static synchronized void a(String name) { page = name; }
	public static synchronized void b(String name) { if (name != null && name.equals(page)) page = null; }
}
