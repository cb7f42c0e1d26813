/*
 * Drives edge auto-scrolling during a drag. While the pointer's moveY is past bottomEdge or above
 * topEdge, each run reposts the grid's updateRunnable after 25 ms and scrolls 20 pixels down or
 * up. Inside the band it cancels the repost and scrolls 0. Every run also refreshes the drag
 * position.
 */
package com.dorvetra.ui;

class AutoScrollRunnable implements Runnable {

	final DragOrderGridView gridView;
	
	AutoScrollRunnable(DragOrderGridView gridView){
		this.gridView = gridView;
	}
	
	@Override
	public void run() {
		int scrollDirection;
		if (gridView.moveY > gridView.bottomEdge) {
			scrollDirection = 20;
			gridView.handler.postDelayed(gridView.updateRunnable, 25);
		} else if (gridView.moveY < gridView.topEdge) {
			scrollDirection = -20;
			gridView.handler.postDelayed(gridView.updateRunnable, 25);
		} else {
			scrollDirection = 0;
			gridView.handler.removeCallbacks(gridView.updateRunnable);
		}
		gridView.updateDragPosition(gridView.moveX, gridView.moveY);
		gridView.smoothScrollBy(scrollDirection, 10);
	}
}
