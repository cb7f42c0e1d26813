/*
 * Outcomes of one lyric load run, each reported with the task's tag, plus a start notice.
 */
package com.dorvetra.ting.lyric;

import java.util.ArrayList;

public interface LyricLoadListener {
	public void onLoadStart(Object tag);
	public void onLoadError(Object tag, String msg);
	public void onLoadSuccess(Object tag, ArrayList result);
	public void onLoadMissing(Object tag);
	public void onLoadCached(Object tag);
}
