/*
 * Stand-in for an obfuscated analytics SDK class (com.a.a.a_2): a sets the app key, b the channel.
 * Nothing is sent anywhere.
 */
package com.a.a;

public final class a_2 {
	private static String key;
	private static String channel;

	private a_2() {}

	public static void a(String appKey) { key = appKey; }
	public static void b(String appChannel) { channel = appChannel; }
}
