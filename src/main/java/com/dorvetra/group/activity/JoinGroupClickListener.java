/*
 * Closes the owner's dialog and asks the owner to join a group built from the current topic. The
 * topic's subject becomes orid and its body becomes the title.
 */
package com.dorvetra.group.activity;

import android.view.View;

import com.dorvetra.group.model.GroupInfo;

class JoinGroupClickListener implements View.OnClickListener {

	final GroupTopicDetail owner;
	
	JoinGroupClickListener(GroupTopicDetail owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		owner.alertDialog.dismiss();
		GroupInfo group = new GroupInfo();
		group.orid = owner.topicInfo.subject;
		group.title = owner.topicInfo.body;
		owner.joinGroup(group);
	}

}
