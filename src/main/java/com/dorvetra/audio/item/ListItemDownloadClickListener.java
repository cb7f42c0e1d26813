/*
 * Handles taps on the right download slot, choosing an action from the bound item's priority, the
 * same value refreshDownloadState uses to draw that slot.
 */
package com.dorvetra.audio.item;

import android.content.Context;
import android.view.View;

import com.dorvetra.util.AppManager;

class ListItemDownloadClickListener implements View.OnClickListener {

	final AudioListItemView listItem;
	private final Context context;

	ListItemDownloadClickListener(AudioListItemView listItem, Context context) {
		this.listItem = listItem;
		this.context = context;
	}

	@Override
	public void onClick(View view) {
		if (listItem.audioItem == null) {
			return;
		}
		// 点击右边图标，根据当前状态决定下载、开始、暂停或播放
		switch (listItem.audioItem.getPriority()) {
		// Priority -1 is the state drawn with the plain download icon; the action listener starts
		// the download.
		case -1:
			listItem.actionListener.onDownload(listItem.audioItem);
			break;

		// Priority 1 is the state refreshDownloadState resumes, so a tap here pauses it instead.
		case 1:
			AppManager.getInstanceFor(context)
					.getDownloadManager()
					.sendPause(listItem.audioItem.getCode());
			break;

		// Priority 4 shows the done mark, so the tap plays the item. Priority values not listed
		// here do nothing.
		case 4:
			listItem.actionListener.onPlay(listItem.audioItem);
			break;

		// Priorities 0, 2 and 3 all resume through sendResume, so the same tap covers both
		// paused and failed tracks.
		case 0:
		case 2:
		case 3:
			AppManager.getInstanceFor(context)
					.getDownloadManager()
					.sendResume(listItem.audioItem.getCode());
			break;

		}

	}

}
