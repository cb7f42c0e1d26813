/*
 * Closes the owner's dialog, shows a progress message and hands the reply id to a DeleteReplyTask
 * on the shared executor.
 */
package com.dorvetra.group.activity;

import android.view.View;

import com.dorvetra.util.AppHost;

class DeleteReplyClickListener implements View.OnClickListener {

	final GroupTopicDetail owner;
	private final String replyId;
	
	DeleteReplyClickListener(GroupTopicDetail owner, String replyId) {
		this.owner = owner;
		this.replyId = replyId;
	}
	
	@Override
	public void onClick(View v) {
		owner.alertDialog.dismiss();
		owner.showProgress("正在删除回复···", false);
		AppHost.executor.execute(new DeleteReplyTask(this, replyId));
	}

}
