package com.dorvetra.dorvetra.storyitem;

import android.view.View;

/**
 * Row tap handler. Unlike ClickForwarder it does not check for an unbound book.
 */
class TouchBlocker implements View.OnClickListener {
	final TellStoryItemView owner;
	TouchBlocker(TellStoryItemView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (owner.editListener != null ? owner.editListener.isEditing() : false) {
			if (owner.editListener != null)
				owner.selectorView.setSelected(owner.editListener.toggleSelected(owner.book.getCode()));
		} else {
			// Priority 4 means ready to open; any other value is a plain item click.
			if (owner.book.getPriority() == 4)
				owner.listener.onOpen(owner.book);
			else
				owner.listener.onClick(owner.book);
		}
	}
}
