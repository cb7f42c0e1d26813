/*
 * Click handler for the empty "mine" placeholder; it forwards every click to the listener's
 * add-group callback.
 */
package com.dorvetra.group.adapter;

import android.view.View;
import android.view.View.OnClickListener;

class JoinGroupClickListener implements OnClickListener {
	final GroupAdapter2 adapter;

	JoinGroupClickListener(GroupAdapter2 ada) {
		adapter = ada;
	}

	@Override
	public void onClick(View view) {
		adapter.listener.onAddGroupClick();
	}
}
