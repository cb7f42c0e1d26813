/*
 * Deferred task that sets the pager's scroll state to 0, then calls populate.
 */
package com.dorvetra.huiben.view;

class ScrollStateRunnable implements Runnable {
	final ViewPagerModify pager;

	ScrollStateRunnable(ViewPagerModify pager) {
		this.pager = pager;
	}

	public void run() {
		this.pager.setScrollState(0);
		this.pager.populate();
	}
}
