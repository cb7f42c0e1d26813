/*
 * Closes the group detail dialog and retries joining the activity's current group.
 */
package com.dorvetra.group.activity;

import android.view.View;

class RetryClickListener implements View.OnClickListener {

	final GroupDetailActivity owner;
	
	RetryClickListener(GroupDetailActivity owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		owner.dialog.dismiss();
		owner.joinGroup(owner.group);
	}

}
