/*
 * Handles swipe-list events for GroupMainAct's group list. It returns -1 from onChangeSwipeMode
 * for every row, sends message 12 to the handler when a back view is clicked or a row starts
 * opening, and opens GroupDetailActivity on a front-view tap. Every other callback is empty.
 */
package com.dorvetra.group.activity;

import android.content.Intent;

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.dorvetra.group.model.GroupInfo;

class GroupMainSwipeListener extends BaseSwipeListViewListener {
	final GroupMainAct activity;

	GroupMainSwipeListener(GroupMainAct activity) {
		this.activity = activity;
	}

	public int onChangeSwipeMode(int position) {
		return -1;
	}

	public void onClickBackView(int position) {
		this.activity.handler.sendEmptyMessage(12);
	}

	public void onClickFrontView(int position) {
		String gid = null;
		// The position is shifted down by one before the adapter lookup, so row 1 reads item 0.
		int i = position - 1;
		// A tap while hasOpened is true only returns, so it does not also open a detail screen.
		if (this.activity.groupListView.hasOpened()) {
			return;
		}
		Object obj = this.activity.groupAdapter.getItem(i);
		// A null item, or one that is not a GroupInfo, leaves gid null and starts nothing.
		if ((obj != null) && ((obj instanceof GroupInfo))) {
			gid = ((GroupInfo) obj).orid;
		}
		if (gid != null) {
			Intent intent = new Intent(this.activity,
					GroupDetailActivity.class);
			// The group id is passed under this extra key.
			intent.putExtra("com.dorvetra.group.activity.INTENT_GROUPID", gid);
			this.activity.startActivity(intent);
		}
	}

	public void onDismiss(int[] reverseSortedPositions) {
	}

	public void onOpened(int position, boolean toRight) {
	}

	public void onClosed(int position, boolean fromRight) {
	}

	public void onListChanged() {
	}

	public void onMove(int position, float x) {
	}

	public void onStartOpen(int position, int action, boolean right) {
		this.activity.handler.sendEmptyMessage(12);
	}

	public void onStartClose(int position, boolean right) {
	}

	public void onChoiceChanged(int position, boolean selected) {
	}

	public void onChoiceEnded() {
	}

	public void onChoiceStarted() {
	}

	public void onFirstListItem() {
	}

	public void onLastListItem() {
	}
}
