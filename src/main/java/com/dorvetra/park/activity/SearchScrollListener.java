package com.dorvetra.park.activity;

import android.widget.AbsListView;

/**
 * Loads the next page of results when a scroll stops at the list's last row.
 */
class SearchScrollListener implements AbsListView.OnScrollListener {
	final SearchAct activity;
	private boolean atEnd = false;

	SearchScrollListener(SearchAct activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads only when the list is non-empty, has an adapter, and stopped with its last row in
		// view.
		if (scrollState == SCROLL_STATE_IDLE && atEnd && activity.searchAdapter.hasItems() && view.getAdapter() != null)
			activity.loadIfIdle();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Example: first row 10 plus 8 visible rows reaches a total of 18, so the list is at its
		// end. An empty list never is.
		atEnd = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
	}
}
