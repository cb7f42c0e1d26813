/*
 * Forwards the adapter's load-more callback to GroupDetailActivity.loadMore, holding the activity
 * it was built with and doing nothing else.
 */
package com.dorvetra.group.activity;

import com.dorvetra.group.adapter.LoadMoreListener;

class GroupDetailAdapterListener implements LoadMoreListener {

	final GroupDetailActivity activity;
	
	GroupDetailAdapterListener(GroupDetailActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onLoadMore() {
		activity.loadMore();
	}

}
