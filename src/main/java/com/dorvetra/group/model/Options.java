/*
 * Plain field holder for a label with size, level and checked state.
 */
package com.dorvetra.group.model;

public class Options {
	public String label;
	public int width;
	public int level;
	public boolean checked;
	public int height;
}
