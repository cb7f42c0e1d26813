/*
 * Forwards a click to the adapter's load-more callback, but only when the clicked view is that
 * adapter's footer view.
 */
package com.dorvetra.group.adapter;

import android.view.View;

class FooterClickListener implements View.OnClickListener {

	final MinePostAdapter adapter;

	FooterClickListener(MinePostAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		if(!v.equals(adapter.footerView)) return ;
		adapter.loadMoreListener.onLoadMore();
	}

}
