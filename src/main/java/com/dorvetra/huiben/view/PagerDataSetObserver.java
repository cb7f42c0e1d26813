/*
 * Forwards both data-set notifications, change and invalidation alike, to dataSetChanged on the
 * owning ViewPagerModify.
 */
package com.dorvetra.huiben.view;

import android.database.DataSetObserver;

class PagerDataSetObserver extends DataSetObserver {
	final ViewPagerModify pager;

	PagerDataSetObserver(ViewPagerModify pager) {
		this.pager = pager;
	}

	public void onChanged() {
		this.pager.dataSetChanged();
	}

	public void onInvalidated() {
		this.pager.dataSetChanged();
	}
}
