/*
 * Stand-in for the outside page-analytics SDK (no such library can be had here).
 * The app imported it under eight package names; its callers point at this one.
 * It only counts the pages and sessions it is told of; nothing is sent anywhere.
 */
package com.analytics.agent;

import android.content.Context;

public final class PageTracker {
	private static int sessions;
	private static String page;

	private PageTracker() {}

	public static synchronized void onResume(Context context) { sessions++; }
	public static synchronized void onPause(Context context) { if (sessions > 0) sessions--; }
	public static void resume(Context context) { onResume(context); }
	public static void pause(Context context) { onPause(context); }
	public static void sessionResume(Context context) { onResume(context); }
	public static void sessionPause(Context context) { onPause(context); }
	public static void startSession(Context context) { onResume(context); }
	public static void endSession(Context context) { onPause(context); }
	public static void activityResumed(Context context) { onResume(context); }
	public static void activityPaused(Context context) { onPause(context); }
	public static void recordStart(Context context) { onResume(context); }
	public static void recordEnd(Context context) { onPause(context); }

	public static synchronized void onPageStart(String name) { page = name; }
	public static synchronized void onPageEnd(String name) { if (name != null && name.equals(page)) page = null; }
	public static void startPage(String name) { onPageStart(name); }
	public static void endPage(String name) { onPageEnd(name); }
	public static void pageStart(String name) { onPageStart(name); }
	public static void pageEnd(String name) { onPageEnd(name); }
	public static void begin(String name) { onPageStart(name); }
	public static void end(String name) { onPageEnd(name); }
	public static void recordStart(String name) { onPageStart(name); }
	public static void recordEnd(String name) { onPageEnd(name); }
}
