/*
 * Stand-in for the pull-to-refresh list library (outside code not served here): a ListView that
 * can be pulled down to refresh (see PullToRefreshBase) and tells when its last row shows.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {
	private AbsListView.OnScrollListener scrollListener;
	private boolean lastShown;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		refreshableView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int state) {
				if (scrollListener != null)
					scrollListener.onScrollStateChanged(view, state);
			}

			public void onScroll(AbsListView view, int first, int visible, int total) {
				boolean last = total > 0 && first + visible >= total;
				if (last && !lastShown)
					notifyLastItemVisible();
				lastShown = last;
				if (scrollListener != null)
					scrollListener.onScroll(view, first, visible, total);
			}
		});
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView list = new ListView(context);
		list.setId(android.R.id.list);
		// As the library's list does, its loading frame is the list's first row (a header), so the
		// adapter's rows start at list position 1.
		list.addHeaderView(new android.widget.FrameLayout(context), null, false);
		return list;
	}

	@Override
	protected boolean isReadyForPull() {
		ListView list = refreshableView;
		return list.getChildCount() == 0 || (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
	}

	public void setAdapter(ListAdapter adapter) {
		lastShown = false;
		refreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		refreshableView.setOnItemClickListener(listener);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		scrollListener = listener;
	}
}
