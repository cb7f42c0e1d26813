/*
 * Pairs a resource id with a text value.
 */
package com.dorvetra.group.model;

public class EmojiItem{
	public int resId;
	public String text;
}
