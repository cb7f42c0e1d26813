/*
 * Callback contract reporting a view's position and its movement deltas.
 */
package com.dorvetra.ui.overclass;

public interface DropListener {
	void onItemChanged(Object view, int x, int y,int deltaX,int deltaY);
}
