/*
 * Click listener that, on any click, calls onCloseAll on the owning TellStoryDetailView's
 * listener.
 */
package com.dorvetra.dorvetra.storyitem;

import android.view.View;

class ClickForwarder implements View.OnClickListener{
	final TellStoryDetailView owner;

	ClickForwarder(TellStoryDetailView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		owner.listener.onCloseAll();
	}
}
