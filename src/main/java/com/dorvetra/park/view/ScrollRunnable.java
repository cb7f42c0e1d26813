/*
 * Scrolls a PaintThumbView's scroll view horizontally so the left edge of the given item lands at
 * half the display width.
 */
package com.dorvetra.park.view;

import com.dorvetra.util.ScreenLayout;

class ScrollRunnable implements Runnable {
    private final int index;
    private final int itemWidth;
    final PaintThumbView view;

    ScrollRunnable( PaintThumbView view, int i, int w ) {
    	this.view = view;
    	index = i;
    	itemWidth = w;
    }

    @Override
    public void run() {
    	// Example: index 5, item width 100 and display width 720 give 500 - 360 = 140.
    	view.scrollView.scrollTo(index * itemWidth - ScreenLayout.displayWidth / 2, 0);
    }
}
