/*
 * Gets the EmojiManager instance with the application context, so any setup getInstance does runs
 * on the thread executing this task; the instance itself is not kept.
 */
package com.dorvetra.group.activity;

import com.dorvetra.group.emoji.EmojiManager;

class GroupMainInitTask implements Runnable {
	final GroupMainAct activity;

	GroupMainInitTask(GroupMainAct activity) {
		this.activity = activity;
	}

	public void run() {
		EmojiManager.getInstance(this.activity.getApplicationContext());
	}
}
