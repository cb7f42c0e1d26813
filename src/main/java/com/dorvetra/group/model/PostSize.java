/*
 * Plain holder for four edge offsets and a padding value.
 */
package com.dorvetra.group.model;

public class PostSize{
	public int left;
	public int top;
	public int right;
	public int bottom;
	public int padding;
}
