/*
 * Callbacks for one pattern drawing: start, detection, clearing, and completion with the drawn
 * list.
 */
package com.dorvetra.gusturelock;

import java.util.List;

public interface PatternListener {
	public void onPatternStart();

	public void onPatternDetected(List pattern);

	public void onPatternCleared();

	public void onPatternComplete(List pattern);
}
