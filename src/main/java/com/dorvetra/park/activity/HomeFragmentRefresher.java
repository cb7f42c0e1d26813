/*
 * Retry listener that asks HomeActivity's currentFragment to refresh, so that field must be set
 * before onRetry fires.
 */
package com.dorvetra.park.activity;

import com.dorvetra.park.ui.LoadingRetryListener;

class HomeFragmentRefresher implements LoadingRetryListener {
	final HomeActivity activity;
	HomeFragmentRefresher(HomeActivity act){
		this.activity=act;
	}
	@Override
	public void onRetry() {
		this.activity.currentFragment.refresh();
	}
}
