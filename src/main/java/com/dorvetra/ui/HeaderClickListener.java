/*
 * Single callback that takes an int code; MainHeaderView passes view ids, or an action plus 10.
 */
package com.dorvetra.ui;

public interface HeaderClickListener {
	void onProgress(int progress);
}
