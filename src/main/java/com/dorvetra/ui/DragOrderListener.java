/*
 * Callback that receives the old and new position of each moved item and a finish notification.
 */
package com.dorvetra.ui;

public interface DragOrderListener {
	void onItemMoved(int oldPosition, int newPosition);
	
	void onDragFinished();
}
