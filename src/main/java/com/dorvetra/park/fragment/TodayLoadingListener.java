/*
 * Implements the library's h interface, whose one callback a() forwards to
 * fragment.refreshRecommendations().
 */
package com.dorvetra.park.fragment;

class TodayLoadingListener implements com.handmark.pulltorefresh.library.h {

	TodayLoadingListener(HomeTodayFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void a() {
		fragment.refreshRecommendations();
	}
    
    final HomeTodayFragment fragment;
}
