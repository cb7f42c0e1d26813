/*
 * Maps PurchaseManager's purchase stages onto the search screen: progress text goes to the
 * activity's loading view, a short coin balance opens the coin page with a toast, and a finished
 * purchase redraws the result list.
 */
package com.dorvetra.park.activity;

import android.widget.Toast;

import com.dorvetra.dorvetra.listener.PurchaseCallback;
import com.dorvetra.util.ResourceTypeHelper;

/**
 * Purchase progress of a book bought from the search results.
 */
class CoinCallback implements PurchaseCallback {
	final SearchAct activity;

	CoinCallback(SearchAct activity) {
		this.activity = activity;
	}

	@Override
	public void showMessage(String message, boolean cancelable) {
		// The cancelable flag is not passed on; the loading view shows the same way either way.
		activity.showLoading(message);
	}

	@Override
	public void hideLoading() {
		activity.dismissProgress();
	}

	@Override
	public void onInsufficientBalance() {
		ResourceTypeHelper.openXingbiPage(activity);
		Toast.makeText(activity, "您的星币不足~", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onPurchaseSuccess() {
		// Redraws the visible rows so the bought book's row can show its new state.
		activity.searchAdapter.notifyDataSetChanged();
	}
}
