/*
 * Lays out an adapter's pages side by side, each one client width wide, and scrolls horizontally
 * between them. populate keeps the items list, sorted by position, to the current page plus
 * offscreenPageLimit pages on each side, creating and destroying pages through the adapter, and
 * does nothing while a settle animation runs. setCurrentItemInternal clamps the target,
 * repopulates, then either jumps or starts the Scroller, which computeScroll advances frame by
 * frame. Touch handling turns a horizontal drag into scrolling and, on release, picks a page by
 * fling or by rounding. Saved state is applied at once, or held until setAdapter when no adapter
 * is set yet.
 */
package com.dorvetra.huiben.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.ParcelableCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * A horizontal pager: the adapter's pages sit side by side, one pager width each, and the current
 * page and its neighbours are kept instantiated. A drag or fling settles on a whole page.
 */
public class ViewPagerModify extends ViewGroup {
	/**
	 * Values passed to onPageScrollStateChanged. setScrollState reports a value only when it
	 * differs from the current one.
	 */
	public static final int SCROLL_STATE_IDLE = 0;
	public static final int SCROLL_STATE_DRAGGING = 1;
	public static final int SCROLL_STATE_SETTLING = 2;

	/**
	 * Upper bound, in milliseconds, on any settle animation started by smoothScrollTo.
	 */
	private static final int MAX_SETTLE_DURATION = 600;
	private static final int MIN_DISTANCE_FOR_FLING = 25;

	private static final Comparator<ItemInfo> ITEM_COMPARATOR = new ItemPositionComparator();
	private static final ChildDrawOrderComparator DRAW_ORDER_COMPARATOR = new ChildDrawOrderComparator();

	PagerAdapter adapter;
	int currentItem;

	/**
	 * One ItemInfo per page currently instantiated from the adapter. populate and dataSetChanged
	 * re-sort it by position after every change.
	 */
	private final ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
	/**
	 * Cache behind getChildDrawingOrder. It is rebuilt by sortChildDrawingOrder whenever its size
	 * no longer matches the child count.
	 */
	private final ArrayList<View> drawingOrderedChildren = new ArrayList<View>();
	/**
	 * Posted by completeScroll once a settle ends, and removed again in onDetachedFromWindow.
	 */
	private final Runnable endScrollRunnable = new ScrollStateRunnable(this);
	private DataSetObserver observer;
	private PageChangeCallback pageChangeListener;
	private AdapterChangeListener adapterChangeListener;
	private Scroller scroller;
	private int scrollState = SCROLL_STATE_IDLE;
	/**
	 * Number of pages kept on each side of the current one. setOffscreenPageLimit never lets it
	 * fall below 1.
	 */
	private int offscreenPageLimit = 1;

	/**
	 * A value of -1 means no restored state is pending. onRestoreInstanceState fills these three
	 * fields when no adapter is set, and setAdapter consumes and clears them.
	 */
	private int restoredCurItem = -1;
	private Parcelable restoredAdapterState;
	private ClassLoader restoredClassLoader;

	private boolean isBeingDragged;
	/**
	 * Set once vertical movement passes the slop first. The intercept then stops considering a
	 * drag until the gesture ends or a new down arrives.
	 */
	private boolean isUnableToDrag;
	private float initialMotionX;
	private float lastMotionX;
	private float lastMotionY;
	private int touchSlop;
	private int minimumVelocity;
	private int maximumVelocity;
	private int flingDistance;
	private VelocityTracker velocityTracker;

	public ViewPagerModify(Context context) {
		super(context);
		initPager();
	}

	public ViewPagerModify(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPager();
	}

	private void initPager() {
		// A ViewGroup skips its own drawing by default, so this lets the view draw.
		setWillNotDraw(false);
		setFocusable(true);
		// Without this flag, getChildDrawingOrder is never consulted.
		setChildrenDrawingOrderEnabled(true);
		Context context = getContext();
		scroller = new Scroller(context, new ScrollInterpolator());
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minimumVelocity = configuration.getScaledMinimumFlingVelocity();
		maximumVelocity = configuration.getScaledMaximumFlingVelocity();
		flingDistance = (int) (MIN_DISTANCE_FOR_FLING * context.getResources().getDisplayMetrics().density);
		ViewCompat.setAccessibilityDelegate(this, new PagerAccessibilityDelegate(this));
	}

	@Override
	protected void onDetachedFromWindow() {
		// Drops a pending end-of-scroll post so it cannot run after the view leaves the window.
		removeCallbacks(endScrollRunnable);
		super.onDetachedFromWindow();
	}

	void setScrollState(int newState) {
		if (scrollState == newState) return;
		scrollState = newState;
		if (pageChangeListener != null) pageChangeListener.onPageScrollStateChanged(newState);
	}

	/**
	 * Tears down the old adapter first: unregisters the observer, destroys every held page inside
	 * one startUpdate/finishUpdate pair, removes the page views but keeps decor children, and
	 * resets to page 0. It then registers the new adapter and either applies pending restored
	 * state or populates.
	 */
	public void setAdapter(PagerAdapter newAdapter) {
		PagerAdapter oldAdapter = adapter;
		if (adapter != null) {
			setObserverRegistered(adapter, false);
			adapter.startUpdate(this);
			for (int i = 0; i < items.size(); i++) {
				ItemInfo ii = items.get(i);
				adapter.destroyItem(this, ii.position, ii.object);
			}
			adapter.finishUpdate(this);
			items.clear();
			removeNonDecorViews();
			currentItem = 0;
			scrollTo(0, 0);
		}
		adapter = newAdapter;
		if (adapter != null) {
			// The observer must exist before setObserverRegistered runs, because it is the
			// argument passed to the reflective call.
			if (observer == null) observer = new PagerDataSetObserver(this);
			setObserverRegistered(adapter, true);
			if (restoredCurItem >= 0) {
				adapter.restoreState(restoredAdapterState, restoredClassLoader);
				// always=true forces the restore through even when currentItem already equals the
				// restored index.
				setCurrentItemInternal(restoredCurItem, false, true, 0);
				restoredCurItem = -1;
				restoredAdapterState = null;
				restoredClassLoader = null;
			} else {
				populate();
			}
		}
		// The listener is told only when the adapter instance actually changes, including changes
		// to or from null.
		if (adapterChangeListener != null && oldAdapter != newAdapter) {
			adapterChangeListener.onAdapterChanged(oldAdapter, newAdapter);
		}
	}

	/**
	 * The support library this app builds on keeps the adapter's observer registration
	 * package-private, so it is reached by reflection.
	 */
	private void setObserverRegistered(PagerAdapter target, boolean register) {
		try {
			// The method name is chosen by the flag and looked up on PagerAdapter itself. Any
			// exception is printed and swallowed, so the caller continues either way.
			Method m = PagerAdapter.class.getDeclaredMethod(register ? "registerDataSetObserver" : "unregisterDataSetObserver", DataSetObserver.class);
			m.setAccessible(true);
			m.invoke(target, observer);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void removeNonDecorViews() {
		for (int i = 0; i < getChildCount(); i++) {
			LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
			if (!lp.isDecor) {
				// removeViewAt shifts the later children down by one, so i is stepped back to look
				// at the same slot again.
				removeViewAt(i);
				i--;
			}
		}
	}

	public PagerAdapter getAdapter() {
		return adapter;
	}

	void setOnAdapterChangeListener(AdapterChangeListener listener) {
		adapterChangeListener = listener;
	}

	public void setOnPageChangeListener(PageChangeCallback listener) {
		pageChangeListener = listener;
	}

	public void setCurrentItem(int item) {
		setCurrentItemInternal(item, false, false, 0);
	}

	public void setCurrentItem(int item, boolean smoothScroll) {
		setCurrentItemInternal(item, smoothScroll, false, 0);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setOffscreenPageLimit(int limit) {
		// A limit of 0 or a negative limit becomes 1. populate reruns only when the value actually
		// changes.
		if (limit < 1) limit = 1;
		if (limit != offscreenPageLimit) {
			offscreenPageLimit = limit;
			populate();
		}
	}

	private void setCurrentItemInternal(int item, boolean smoothScroll, boolean always, int velocity) {
		// Does nothing with no adapter or an empty one. Without always, it also skips when the
		// page is unchanged and pages already exist.
		if (adapter == null || adapter.getCount() <= 0) return;
		if (!always && currentItem == item && items.size() != 0) return;
		// Clamps to the valid range: with 5 pages, 7 becomes 4 and -2 becomes 0.
		if (item < 0) item = 0;
		else if (item >= adapter.getCount()) item = adapter.getCount() - 1;
		// onPageSelected fires only when the index really changes.
		boolean dispatchSelected = currentItem != item;
		currentItem = item;
		// Runs before smoothScrollTo switches to SETTLING, because populate does nothing while
		// settling.
		populate();
		// Example: client width 720 and item 3 give destX 2160.
		int destX = getClientWidth() * item;
		if (smoothScroll) {
			smoothScrollTo(destX, velocity);
			if (dispatchSelected && pageChangeListener != null) pageChangeListener.onPageSelected(item);
		} else {
			// On a jump, the listener hears of the selection before the scroll, and completeScroll
			// ends any running settle before the new position is set.
			if (dispatchSelected && pageChangeListener != null) pageChangeListener.onPageSelected(item);
			completeScroll();
			scrollTo(destX, 0);
			pageScrolled(destX);
		}
	}

	private int getClientWidth() {
		return getWidth() - getPaddingLeft() - getPaddingRight();
	}

	private void smoothScrollTo(int x, int velocity) {
		// With no children there is nothing to animate.
		if (getChildCount() == 0) return;
		int sx = getScrollX();
		int dx = x - sx;
		// Already at the target, so it settles at once and goes idle without animating.
		if (dx == 0) {
			completeScroll();
			populate();
			setScrollState(SCROLL_STATE_IDLE);
			return;
		}
		setScrollState(SCROLL_STATE_SETTLING);
		// At least 1, so the division below cannot be by zero.
		int width = Math.max(1, getClientWidth());
		int duration;
		velocity = Math.abs(velocity);
		if (velocity > 0) {
			duration = 4 * Math.round(1000 * Math.abs((float) dx / velocity));
		} else {
			// Without a velocity, the duration grows with the number of pages crossed. Example: dx
			// 360 over width 720 gives (0.5 + 1) × 100 = 150 ms.
			duration = (int) ((Math.abs((float) dx) / width + 1) * 100);
		}
		scroller.startScroll(sx, 0, dx, 0, Math.min(duration, MAX_SETTLE_DURATION));
		// Triggers a redraw, and computeScroll then drives the animation from each frame.
		postInvalidate();
	}

	@Override
	public void computeScroll() {
		// While the Scroller is still running, each frame applies its position, reports it, and
		// asks for another frame. Once it has finished, the scroll is closed off.
		if (!scroller.isFinished() && scroller.computeScrollOffset()) {
			int x = scroller.getCurrX();
			if (getScrollX() != x) {
				scrollTo(x, scroller.getCurrY());
				pageScrolled(x);
			}
			postInvalidate();
			return;
		}
		completeScroll();
	}

	private void completeScroll() {
		// Acts only while settling. abortAnimation moves the Scroller to its final x, which is
		// applied before the end runnable is posted rather than run inline.
		if (scrollState == SCROLL_STATE_SETTLING) {
			scroller.abortAnimation();
			int x = scroller.getCurrX();
			if (getScrollX() != x) {
				scrollTo(x, scroller.getCurrY());
				pageScrolled(x);
			}
			post(endScrollRunnable);
		}
	}

	private void pageScrolled(int xpos) {
		int width = getClientWidth();
		if (width <= 0 || pageChangeListener == null) return;
		// Example: width 720 and xpos 1000 give position 1 and offsetPixels 280, so the offset
		// fraction is about 0.389.
		int position = xpos / width;
		int offsetPixels = xpos - position * width;
		pageChangeListener.onPageScrolled(position, (float) offsetPixels / width, offsetPixels);
	}

	ItemInfo addNewItem(int position, int index) {
		ItemInfo ii = new ItemInfo();
		ii.position = position;
		ii.object = adapter.instantiateItem(this, position);
		ii.widthFactor = 1.0f;
		// With widthFactor 1, the offset equals the position, so onLayout places the page at
		// position × client width.
		ii.offset = position;
		// An index out of range, such as the -1 that populate passes, appends the item. Ordering
		// is restored by the later sort.
		if (index < 0 || index >= items.size()) items.add(ii);
		else items.add(index, ii);
		return ii;
	}

	/**
	 * Called when the adapter's data changes: drops pages the adapter no longer has, moves the
	 * rest to their new positions and keeps the current page when it still exists.
	 */
	void dataSetChanged() {
		// Starts true when fewer pages are held than the full window or than the adapter has.
		// Example: limit 1, 2 held, count 5 gives 2 < 3 and 2 < 5, so true.
		boolean needPopulate = items.size() < offscreenPageLimit * 2 + 1 && items.size() < adapter.getCount();
		int newCurrItem = currentItem;
		boolean isUpdating = false;
		for (int i = 0; i < items.size(); i++) {
			ItemInfo ii = items.get(i);
			int newPos = adapter.getItemPosition(ii.object);
			if (newPos == PagerAdapter.POSITION_UNCHANGED) continue;
			if (newPos == PagerAdapter.POSITION_NONE) {
				// Stepping i back keeps the loop on the item that slides into this slot.
				items.remove(i);
				i--;
				if (!isUpdating) {
					adapter.startUpdate(this);
					isUpdating = true;
				}
				adapter.destroyItem(this, ii.position, ii.object);
				needPopulate = true;
				if (currentItem == ii.position) {
					// Keeps the index inside the new count: current 4 with a new count of 3
					// becomes 2.
					newCurrItem = Math.max(0, Math.min(currentItem, adapter.getCount() - 1));
				}
				continue;
			}
			if (ii.position != newPos) {
				// When the current page moved, the selection follows it to its new position.
				if (ii.position == currentItem) newCurrItem = newPos;
				ii.position = newPos;
				ii.offset = newPos;
				needPopulate = true;
			}
		}
		if (isUpdating) adapter.finishUpdate(this);
		Collections.sort(items, ITEM_COMPARATOR);
		if (needPopulate) {
			// always=true forces the repopulate and scroll even when the index is unchanged.
			setCurrentItemInternal(newCurrItem, false, true, 0);
			requestLayout();
		}
	}

	/**
	 * Instantiates the current page and offscreenPageLimit pages either side of it, and destroys
	 * the pages outside that range.
	 */
	void populate() {
		if (adapter == null) return;
		// While settling, no pages are added or destroyed under a running animation.
		if (scrollState == SCROLL_STATE_SETTLING) return;
		int count = adapter.getCount();
		int start = Math.max(0, currentItem - offscreenPageLimit);
		// Example: limit 1 and count 5 give 0..1 for page 0 and 3..4 for page 4. A count of 0
		// makes end -1, so every held page is destroyed and none is created.
		int end = Math.min(count - 1, currentItem + offscreenPageLimit);
		adapter.startUpdate(this);
		for (int i = 0; i < items.size(); i++) {
			ItemInfo ii = items.get(i);
			if (ii.position < start || ii.position > end) {
				items.remove(i);
				i--;
				adapter.destroyItem(this, ii.position, ii.object);
			}
		}
		for (int pos = start; pos <= end; pos++) {
			// Creates only the positions in the window that have no ItemInfo yet.
			if (infoForPosition(pos) == null) addNewItem(pos, -1);
		}
		Collections.sort(items, ITEM_COMPARATOR);
		ItemInfo curItem = infoForPosition(currentItem);
		// The adapter receives null as the primary object when the current position has no page.
		adapter.setPrimaryItem(this, currentItem, curItem != null ? curItem.object : null);
		adapter.finishUpdate(this);

		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			// Non-decor children whose page is found get childIndex overwritten with their page
			// position below. Decor children keep their child index.
			lp.childIndex = i;
			if (!lp.isDecor) {
				ItemInfo ii = infoForChild(child);
				if (ii != null) {
					lp.widthFactor = ii.widthFactor;
					lp.position = ii.position;
					lp.childIndex = ii.position;
				}
			}
		}
		// The child list may have changed, so the draw order is rebuilt from it.
		sortChildDrawingOrder();
		requestLayout();
	}

	private void sortChildDrawingOrder() {
		drawingOrderedChildren.clear();
		for (int i = 0; i < getChildCount(); i++) drawingOrderedChildren.add(getChildAt(i));
		Collections.sort(drawingOrderedChildren, DRAW_ORDER_COMPARATOR);
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		// A child count that differs from the cache means children were added or removed since the
		// last sort.
		if (drawingOrderedChildren.size() != childCount) sortChildDrawingOrder();
		return indexOfChild(drawingOrderedChildren.get(i));
	}

	/**
	 * A linear search in which the adapter decides whether a view belongs to an item. Returns null
	 * when none matches.
	 */
	ItemInfo infoForChild(View child) {
		for (int i = 0; i < items.size(); i++) {
			ItemInfo ii = items.get(i);
			if (adapter.isViewFromObject(child, ii.object)) return ii;
		}
		return null;
	}

	ItemInfo infoForPosition(int position) {
		for (int i = 0; i < items.size(); i++) {
			ItemInfo ii = items.get(i);
			if (ii.position == position) return ii;
		}
		return null;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (!checkLayoutParams(params)) params = generateLayoutParams(params);
		LayoutParams lp = (LayoutParams) params;
		// With |=, a decor flag already set stays set, and any child implementing Decor becomes
		// decor.
		lp.isDecor |= child instanceof Decor;
		super.addView(child, index, params);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize takes the spec size for AT_MOST and EXACTLY specs, and 0 for UNSPECIFIED.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		int childWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		int childHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) continue;
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			if (lp.isDecor) {
				measureChild(child, widthMeasureSpec, heightMeasureSpec);
			} else {
				// Pages get exactly client width × widthFactor by client height. Decor children
				// are measured by their own params instead.
				child.measure(MeasureSpec.makeMeasureSpec((int) (childWidth * lp.widthFactor), MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != oldw) {
			completeScroll();
			// Keeps the same page in view after a width change. Example: item 2 at a new client
			// width of 1080 gives scrollX 2160.
			scrollTo(currentItem * (w - getPaddingLeft() - getPaddingRight()), getScrollY());
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int childWidth = width - getPaddingLeft() - getPaddingRight();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) continue;
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			if (lp.isDecor) {
				// Decor children follow scrollX, so they stay fixed in view while the pages move
				// beneath them.
				int left = getScrollX() + getPaddingLeft();
				child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			} else {
				ItemInfo ii = infoForChild(child);
				if (ii != null) {
					int left = getPaddingLeft() + (int) (childWidth * ii.offset);
					child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
				}
			}
		}
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		if (adapter == null) return false;
		int width = getClientWidth();
		int scrollX = getScrollX();
		if (direction < 0) return scrollX > 0;
		// Example: width 720 and 5 pages give a maximum scroll of 2880, so a right scroll is
		// possible only below it.
		if (direction > 0) return scrollX < width * (adapter.getCount() - 1);
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The mask drops the pointer index bits from the action.
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			endDrag();
			return false;
		}
		// Once a drag or a vertical gesture has been decided, that answer holds for the remaining
		// events until the next down.
		if (action != MotionEvent.ACTION_DOWN) {
			if (isBeingDragged) return true;
			if (isUnableToDrag) return false;
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastMotionX = initialMotionX = ev.getX();
			lastMotionY = ev.getY();
			isUnableToDrag = false;
			// Updates currX so the remaining distance checked below is current.
			scroller.computeScrollOffset();
			// A settle that is still more than the slop away from its end is caught and taken over
			// as a drag. Otherwise it is finished at once.
			if (scrollState == SCROLL_STATE_SETTLING && Math.abs(scroller.getFinalX() - scroller.getCurrX()) > touchSlop) {
				scroller.abortAnimation();
				isBeingDragged = true;
				setScrollState(SCROLL_STATE_DRAGGING);
			} else {
				completeScroll();
				isBeingDragged = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float xDiff = Math.abs(ev.getX() - lastMotionX);
			float yDiff = Math.abs(ev.getY() - lastMotionY);
			// Needs a horizontal move beyond the slop and more than twice the vertical one.
			// Example: slop 16, xDiff 30, yDiff 10 gives 15 > 10, so it drags. Distances are
			// measured from the down point.
			if (xDiff > touchSlop && xDiff * 0.5f > yDiff) {
				isBeingDragged = true;
				setScrollState(SCROLL_STATE_DRAGGING);
				lastMotionX = ev.getX();
			} else if (yDiff > touchSlop) {
				isUnableToDrag = true;
			}
			break;
		}
		trackVelocity(ev);
		return isBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (adapter == null || adapter.getCount() == 0) return false;
		trackVelocity(ev);
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			scroller.abortAnimation();
			lastMotionX = initialMotionX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isBeingDragged && Math.abs(ev.getX() - lastMotionX) > touchSlop) {
				isBeingDragged = true;
				setScrollState(SCROLL_STATE_DRAGGING);
				lastMotionX = ev.getX();
			}
			if (isBeingDragged) {
				float x = ev.getX();
				// A finger moving left lowers x and so raises scrollX. The result is clamped to
				// 0..maxScroll.
				float scrollX = getScrollX() + (lastMotionX - x);
				lastMotionX = x;
				float maxScroll = getClientWidth() * (adapter.getCount() - 1);
				if (scrollX < 0) scrollX = 0;
				if (scrollX > maxScroll) scrollX = maxScroll;
				scrollTo((int) scrollX, getScrollY());
				pageScrolled((int) scrollX);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (isBeingDragged) {
				// Pixels per second, capped at maximumVelocity.
				velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
				int velocity = (int) velocityTracker.getXVelocity();
				int width = Math.max(1, getClientWidth());
				int page = getScrollX() / width;
				float offset = (float) (getScrollX() - page * width) / width;
				int delta = (int) (ev.getX() - initialMotionX);
				int target;
				// A fling needs both travel beyond flingDistance and speed beyond the minimum.
				// Example: width 720 and scrollX 1000 give page 1 and offset 0.389. A rightward
				// fling picks 1 and a leftward one picks 2. Without a fling, 1 + 0.389 + 0.5
				// rounds down to 1.
				if (Math.abs(delta) > flingDistance && Math.abs(velocity) > minimumVelocity) {
					target = velocity > 0 ? page : page + 1;
				} else {
					target = (int) (page + offset + 0.5f);
				}
				// A target past the last page, such as page + 1 on the final page, is clamped in
				// setCurrentItemInternal.
				setCurrentItemInternal(target, true, true, velocity);
			}
			endDrag();
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled drag settles back on the current page.
			if (isBeingDragged) setCurrentItemInternal(currentItem, true, true, 0);
			endDrag();
			break;
		}
		// Every event is consumed while the adapter has pages.
		return true;
	}

	private void trackVelocity(MotionEvent ev) {
		if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(ev);
	}

	private void endDrag() {
		isBeingDragged = false;
		isUnableToDrag = false;
		if (velocityTracker != null) {
			velocityTracker.recycle();
			// The tracker is recycled here, and trackVelocity obtains a fresh one on the next
			// event.
			velocityTracker = null;
		}
	}

	@Override
	public Parcelable onSaveInstanceState() {
		SavedState ss = new SavedState(super.onSaveInstanceState());
		ss.position = currentItem;
		if (adapter != null) ss.adapterState = adapter.saveState();
		return ss;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// A state of any other type goes straight to the superclass.
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}
		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		// Applies the state now, or stashes it for setAdapter when no adapter is set.
		if (adapter != null) {
			adapter.restoreState(ss.adapterState, ss.loader);
			setCurrentItemInternal(ss.position, false, true, 0);
		} else {
			restoredCurItem = ss.position;
			restoredAdapterState = ss.adapterState;
			restoredClassLoader = ss.loader;
		}
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams();
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		// Every generator returns fresh default params (match parent, not decor) and ignores what
		// is passed in.
		return new LayoutParams();
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams();
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	/**
	 * Pages fill the pager; a decor child (one implementing Decor) stays put over them.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public boolean isDecor;
		/**
		 * widthFactor, position and childIndex are filled in by populate.
		 */
		float widthFactor = 1.0f;
		int position;
		int childIndex;

		public LayoutParams() {
			super(MATCH_PARENT, MATCH_PARENT);
		}
	}

	/**
	 * The current page and the adapter's own state, kept across a rebuild of the screen.
	 */
	public static class SavedState extends View.BaseSavedState {
		int position;
		Parcelable adapterState;
		ClassLoader loader;

		public SavedState(Parcelable superState) {
			super(superState);
		}

		SavedState(Parcel in, ClassLoader loader) {
			super(in);
			// With a null loader, the class's own loader is used to read adapterState.
			if (loader == null) loader = getClass().getClassLoader();
			position = in.readInt();
			adapterState = in.readParcelable(loader);
			this.loader = loader;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			// The write order must match the constructor's read order: the int first, then the
			// parcelable. The loader itself is not written.
			out.writeInt(position);
			out.writeParcelable(adapterState, flags);
		}

		public static final Parcelable.Creator<SavedState> CREATOR = ParcelableCompat.newCreator(new SavedStateCreator());
	}
}
