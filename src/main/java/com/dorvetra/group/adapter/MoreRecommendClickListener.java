/*
 * Click handler for the recommend header's "more" link; it forwards every click to the listener's
 * add-group callback.
 */
package com.dorvetra.group.adapter;

import android.view.View;
import android.view.View.OnClickListener;

class MoreRecommendClickListener implements OnClickListener {
	final GroupAdapter2 adapter;

	MoreRecommendClickListener(GroupAdapter2 ada) {
		adapter = ada;
	}

	@Override
	public void onClick(View view) {
		adapter.listener.onAddGroupClick();
	}
}
