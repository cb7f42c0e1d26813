/*
 * Starts a refresh only while the owner is not loading. It sets loading, posts message 1 with arg1
 * 1 and queues a RefreshTopicRequestTask, which later clears the flag.
 */
package com.dorvetra.group.activity;

import android.os.AsyncTask;

import com.dorvetra.util.AppHost;

class RefreshTopicTask extends AsyncTask<Void, Void, Void> {
	
	final GroupTopicDetail owner;
	
	RefreshTopicTask(GroupTopicDetail owner) {
		this.owner = owner;
	}

	@Override
	protected Void doInBackground(Void... params) {
		if(!owner.loading){
			owner.loading = true;
			owner.handler.obtainMessage(1, 1, 0).sendToTarget();
			AppHost.executor.execute(new RefreshTopicRequestTask(this));
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		// This runs as soon as doInBackground returns, which is before the queued request
		// finishes.
		owner.listView.onRefreshComplete();
		super.onPostExecute(result);
	}
	
}
