/*
 * A plain holder of six public paging fields, with no behavior.
 */
package com.dorvetra.data;

public class PageRange {
	public int first;
	public int last;
	public boolean complete;
	public int current;
	public int total;
	public int count;
}
