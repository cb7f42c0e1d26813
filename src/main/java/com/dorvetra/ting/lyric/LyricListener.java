/*
 * Callback Lyric invokes after its lines are loaded or cleared.
 */
package com.dorvetra.ting.lyric;

public interface LyricListener {
	public void onLyricChanged();
}
