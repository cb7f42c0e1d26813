/*
 * Click handler that forwards any click, whatever view it came from, to the adapter's listener as
 * an add-group request.
 */
package com.dorvetra.group.adapter;

import android.view.View;
import android.view.View.OnClickListener;

class AddGroupClickListener implements OnClickListener {
	final GroupAdapter2 adapter;

	AddGroupClickListener(GroupAdapter2 ada) {
		adapter = ada;
	}

	@Override
	public void onClick(View view) {
		adapter.listener.onAddGroupClick();
	}
}
