/*
 * Stand-in for the pull-to-refresh list library (outside code not served here), written from the
 * app's calls: a vertical layout with a header label over a scrolling view. Pulling the view down
 * from its top past a threshold and letting go starts a refresh; the app ends it with
 * onRefreshComplete. Reaching the last item tells the end-of-list listener.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	public enum Mode { DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH }

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshBase refreshView);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	/** How far, in pixels, the view must be pulled to refresh. */
	static final int PULL_THRESHOLD = 60;

	protected final T refreshableView;
	private final TextView header;
	private Mode mode = Mode.PULL_FROM_START;
	private boolean refreshing;
	private float downY = -1;
	private OnRefreshListener refreshListener;
	private j refreshCallback;
	OnLastItemVisibleListener lastItemListener;
	h lastItemCallback;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setVisibility(GONE);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the view shows its first row at its top, so that a pull down means a refresh. */
	protected abstract boolean isReadyForPull();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final ILoadingLayout getLoadingLayoutProxy() {
		return new ILoadingLayout() {
			public void setLastUpdatedLabel(CharSequence label) {
				header.setText(label);
			}
		};
	}

	public final Mode getMode() {
		return mode;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final boolean isRefreshing() {
		return refreshing;
	}

	public final void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public final void setOnRefreshListener(j listener) {
		refreshCallback = listener;
	}

	public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		lastItemListener = listener;
	}

	public final void setOnLastItemVisibleListener(h listener) {
		lastItemCallback = listener;
	}

	public final void onRefreshComplete() {
		refreshing = false;
		header.setVisibility(GONE);
	}

	/** The obfuscated name the app calls onRefreshComplete by. */
	public final void k() {
		onRefreshComplete();
	}

	/** Starts a refresh as a pull past the threshold does. */
	final void startRefresh() {
		if (refreshing)
			return;
		refreshing = true;
		header.setVisibility(VISIBLE);
		if (refreshListener != null)
			refreshListener.onRefresh(this);
		if (refreshCallback != null)
			refreshCallback.a(this);
	}

	final void notifyLastItemVisible() {
		if (lastItemListener != null)
			lastItemListener.onLastItemVisible();
		if (lastItemCallback != null)
			lastItemCallback.a();
	}

	private boolean pullEnabled() {
		// Pulls from the end never refresh in this stub, though the library refreshes on them in
		// PULL_FROM_END and BOTH.
		return mode == Mode.PULL_FROM_START || mode == Mode.BOTH;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!pullEnabled() || refreshing)
			return false;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = isReadyForPull() ? event.getY() : -1;
			return false;
		case MotionEvent.ACTION_MOVE:
			return downY >= 0 && event.getY() - downY > 0 && isReadyForPull();
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!pullEnabled() || refreshing || downY < 0)
			return false;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			return true;
		case MotionEvent.ACTION_UP:
			// The library measures the pull against its header's height after a friction factor;
			// this stub uses a fixed distance.
			boolean pulled = event.getY() - downY >= PULL_THRESHOLD;
			downY = -1;
			if (pulled)
				startRefresh();
			return true;
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			return true;
		default:
			return true;
		}
	}
}
