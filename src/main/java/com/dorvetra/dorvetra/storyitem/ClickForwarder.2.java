package com.dorvetra.dorvetra.storyitem;

import android.content.Context;
import android.view.View;

import com.dorvetra.util.AppManager;

/**
 * Option button handler; in edit mode it toggles selection, otherwise acts on the book's stored
 * priority.
 */
class ClickForwarder implements View.OnClickListener {
	final TellStoryItemView owner;
	private final Context context;
	ClickForwarder(TellStoryItemView owner, Context context) {
		this.owner = owner;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		if (owner.book == null)
			return;
		
		if (owner.editListener != null ? owner.editListener.isEditing() : false) {
			if (owner.editListener != null)
				owner.selectorView.setSelected(owner.editListener.toggleSelected(owner.book.getCode()));
		} else {
			// -1 asks the listener to download, 0, 2 and 3 start or resume, 1 pauses, 4 opens;
			// other values do nothing.
			switch (owner.book.getPriority()) {
			case -1 :
				owner.listener.onDownload(owner.book);
				break;
			case 0 :
			case 2 :
			case 3 :
				AppManager.getInstanceFor(context).getDownloadManager().startDownload(owner.book.getCode());
				break;
			case 1 :
				AppManager.getInstanceFor(context).getDownloadManager().pauseDownload(owner.book.getCode());
				break;
			case 4 :
				owner.listener.onOpen(owner.book);
				break;
			default :
				break;
			}
		}
	}
}
