package com.dorvetra.player;

/**
 * Told by the reader when reading leaves the book: 0 before the first page, 1 past the last page.
 */
public interface ProgressListener {

	/**
	 * EffectListener passes sound codes through this same callback, so the meaning of state
	 * depends on which listener is registered.
	 */
	public void onProgress(int state);
}
