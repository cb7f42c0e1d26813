/*
 * Closes the owner's dialog, shows a progress message and hands the topic id to a DeleteTopicTask
 * on the shared executor.
 */
package com.dorvetra.group.activity;

import android.view.View;

import com.dorvetra.util.AppHost;

class DeleteTopicClickListener implements View.OnClickListener {

	final GroupTopicDetail owner;
	private final String topicId;
	
	DeleteTopicClickListener(GroupTopicDetail owner, String topicId) {
		this.owner = owner;
		this.topicId = topicId;
	}
	
	@Override
	public void onClick(View v) {
		owner.alertDialog.dismiss();
		owner.showProgress("正在删除话题···", false);
		AppHost.executor.execute(new DeleteTopicTask(this, topicId));
	}

}
