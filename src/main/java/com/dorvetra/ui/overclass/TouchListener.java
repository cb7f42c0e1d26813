/*
 * Receives paster touches; PasterView passes a null view when the touch ends.
 */
package com.dorvetra.ui.overclass;

public interface TouchListener {
	void onPasterTouch(Object view, int centerX, int centerY);
}
