/*
 * Handles touches on a floating DraggableItemView. A down records the touch point within the view
 * and makes the view the page's activity touch listener. Moves that stay within 5 pixels of the
 * start are consumed and longer ones return false. An up drops the view at the raw screen position
 * through placeAt.
 */
package com.dorvetra.ui.item;

import android.view.MotionEvent;
import android.view.View;

class DragTouchListener implements View.OnTouchListener {
	final DraggableItemView owner;

	DragTouchListener(DraggableItemView draggableItemView) {
		owner = draggableItemView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			owner.downX = event.getX();
			owner.downY = event.getY();
			owner.page.setActivityTouchListener(owner);
			return true;
		case MotionEvent.ACTION_MOVE:
			// The start point is the view's left and top plus the down offset, and it is compared
			// with the raw position. For example, left 100 and downX 20 against rawX 123, with no
			// change in y, give a distance of 3, so the move is consumed.
			float offsetX = owner.left + owner.downX;
			float offsetY = owner.top + owner.downY;
			double d = Math.sqrt((offsetX - event.getRawX())
					* (offsetX - event.getRawX())
					+ (offsetY - event.getRawY())
					* (offsetY - event.getRawY()));
			// small moves are consumed here, larger ones are left to the page
			if (d < 5) {
				return true;
			}
			return false;
		case MotionEvent.ACTION_UP:
			owner.placeAt((int) event.getRawX(), (int) event.getRawY(), false);
			return true;

		default:
			return false;
		}
	}
}
