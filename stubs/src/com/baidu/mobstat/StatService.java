/*
 * Stand-in for Baidu's statistics SDK (an analytics service; not rebuilt). It keeps the key and
 * channel it is given and the number of resumed screens; nothing is sent anywhere.
 */
package com.baidu.mobstat;

import android.content.Context;

public final class StatService {
	private static String appKey;
	private static String channel;
	private static int resumed;

	private StatService() {}

	public static void setAppKey(String key) { appKey = key; }
	public static void setAppChannel(Context context, String name, boolean withManifest) { channel = name; }
	public static synchronized void onResume(Context context) { resumed++; }
	public static synchronized void onPause(Context context) { if (resumed > 0) resumed--; }
	public static void onResume(android.support.v4.app.Fragment fragment) { onResume(fragment.getActivity()); }
	public static void onPause(android.support.v4.app.Fragment fragment) { onPause(fragment.getActivity()); }
}
