/*
 * Stand-in for the swipe-list library (outside code not served here), written from the app's
 * calls: a ListView whose rows are a back view under a front view (the row's last child). Dragging
 * a row left past the move threshold opens it: the front slides left until offsetLeft pixels of it
 * remain, showing the back. One row is open at a time. A tap on a row reports a front or back click.
 */
package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

public class SwipeListView extends ListView {
	/** The action onStartOpen reports: the front slides to reveal the back. */
	public static final int SWIPE_ACTION_REVEAL = 0;

	private BaseSwipeListViewListener listener = new BaseSwipeListViewListener();
	private float offsetLeft;
	private float moveThreshold;
	private final int touchSlop;
	private int openedPosition = INVALID_POSITION;
	private int downPosition = INVALID_POSITION;
	private float downX, downY;
	private boolean swiping;

	public SwipeListView(Context context) {
		this(context, null);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
		this.listener = listener;
	}

	public void setOffsetLeft(float offsetLeft) {
		this.offsetLeft = offsetLeft;
	}

	public void setMoveThresholds(float threshold) {
		this.moveThreshold = threshold;
	}

	public boolean hasOpened() {
		return openedPosition != INVALID_POSITION;
	}

	public void closeOpenedItems() {
		if (openedPosition == INVALID_POSITION)
			return;
		int position = openedPosition;
		openedPosition = INVALID_POSITION;
		View front = frontOf(position);
		if (front != null)
			front.setTranslationX(0);
		listener.onClosed(position, false);
	}

	/**
	 * The front is taken here as the row's last child, and a row with no children gives null,
	 * which turns a swipe on it away; the library instead finds the front and back views by the
	 * ids set as its swipeFrontView and swipeBackView attributes.
	 */
	private View frontOf(int position) {
		View row = getChildAt(position - getFirstVisiblePosition());
		if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 0)
			return ((ViewGroup) row).getChildAt(((ViewGroup) row).getChildCount() - 1);
		return null;
	}

	private float openDistance() {
		return getWidth() - offsetLeft;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
			downPosition = pointToPosition((int) downX, (int) downY);
			swiping = false;
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && startsSwipe(event)) {
			return true;
		}
		return super.onInterceptTouchEvent(event);
	}

	private boolean startsSwipe(MotionEvent event) {
		float dx = event.getX() - downX;
		return downPosition != INVALID_POSITION && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)
				&& listener.onChangeSwipeMode(downPosition) != 0 && frontOf(downPosition) != null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			downPosition = pointToPosition((int) downX, (int) downY);
			swiping = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!swiping && startsSwipe(event)) {
				swiping = true;
				if (openedPosition != INVALID_POSITION && openedPosition != downPosition)
					closeOpenedItems();
				if (openedPosition == downPosition)
					listener.onStartClose(downPosition, false);
				else
					listener.onStartOpen(downPosition, SWIPE_ACTION_REVEAL, false);
			}
			if (swiping) {
				float base = openedPosition == downPosition ? -openDistance() : 0;
				float x = Math.max(-openDistance(), Math.min(0, base + event.getX() - downX));
				frontOf(downPosition).setTranslationX(x);
				listener.onMove(downPosition, x);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (swiping) {
				swiping = false;
				View front = frontOf(downPosition);
				boolean open = front != null && -front.getTranslationX() >= moveThreshold;
				if (open) {
					front.setTranslationX(-openDistance());
					openedPosition = downPosition;
					listener.onOpened(downPosition, false);
				} else {
					if (front != null)
						front.setTranslationX(0);
					if (openedPosition == downPosition)
						openedPosition = INVALID_POSITION;
					listener.onClosed(downPosition, false);
				}
				return true;
			}
			if (downPosition != INVALID_POSITION && downPosition == pointToPosition((int) event.getX(), (int) event.getY())) {
				if (downPosition == openedPosition && event.getX() >= getWidth() - openDistance())
					listener.onClickBackView(downPosition);
				else
					listener.onClickFrontView(downPosition);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			swiping = false;
			break;
		}
		return super.onTouchEvent(event);
	}
}
