/*
 * Click handler for the mine header's topics link; it forwards clicks to onMyTopicsClick.
 */
package com.dorvetra.group.adapter;

import android.view.View;
import android.view.View.OnClickListener;

class TopicClickListener implements OnClickListener {
	final GroupAdapter2 adapter;

	TopicClickListener(GroupAdapter2 ada) {
		adapter = ada;
	}

	@Override
	public void onClick(View view) {
		adapter.listener.onMyTopicsClick();
	}
}
