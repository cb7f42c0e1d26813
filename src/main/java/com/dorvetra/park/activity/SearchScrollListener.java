package com.dorvetra.park.activity;

import android.widget.AbsListView;

/**
 * Loads the next page of results when the list is scrolled to its last row.
 */
class SearchScrollListener implements AbsListView.OnScrollListener {
	final SearchAct activity;

	SearchScrollListener(SearchAct activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
				&& activity.searchAdapter.hasItems() && view.getAdapter() != null)
			activity.loadIfIdle();
	}
}
