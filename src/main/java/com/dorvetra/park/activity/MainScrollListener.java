package com.dorvetra.park.activity;

import android.widget.AbsListView;

/**
 * On the book tab, stopping the scroll at the end of the list loads the next page.
 */
class MainScrollListener implements AbsListView.OnScrollListener {
	final BaseXbMainActivity activity;
	private boolean atEnd = false;

	MainScrollListener(BaseXbMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// True when the last or next-to-last row shows; rows 10 to 19 of 21 give 10 + 10 >= 20. An
		// empty list never counts.
		atEnd = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && atEnd) {
			int index = activity.titleBar.getSelectedIndex();
			// Only on the book tab, with rows already loaded, and while paging stays within its
			// limit.
			if (activity.onProgress(index) && activity.bookAdapter.hasItems() && activity.pageConfig.isWithinLimit())
				activity.startLoading();
		}
	}
}
