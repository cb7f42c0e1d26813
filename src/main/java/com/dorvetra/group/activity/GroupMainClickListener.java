package com.dorvetra.group.activity;

import android.view.View;

class GroupMainClickListener implements View.OnClickListener {
	final GroupMainAct activity;

	GroupMainClickListener(GroupMainAct activity) {
		this.activity = activity;
	}

	/**
	 * Any click on the registered view retries through onProgress(0).
	 */
	public void onClick(View v) {
		this.activity.onProgress(0);
	}
}
