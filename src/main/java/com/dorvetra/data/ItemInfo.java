/*
 * Serializable plain holder for an item's code, size, title and detail.
 */
package com.dorvetra.data;

import java.io.Serializable;

public class ItemInfo implements Serializable {
	
	public int code;
	public long size;
	public String title, detail;
	
}
