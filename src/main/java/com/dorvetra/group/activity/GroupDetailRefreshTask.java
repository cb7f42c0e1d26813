/*
 * Queues a detail reload away from the UI thread, then ends the pull-to-refresh animation on the
 * UI thread.
 */
package com.dorvetra.group.activity;

import android.os.AsyncTask;

import com.dorvetra.util.AppHost;

class GroupDetailRefreshTask extends AsyncTask<Void, Void, Void> {

	final GroupDetailActivity activity;
	
	GroupDetailRefreshTask(GroupDetailActivity activity){
		this.activity = activity;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		// If a load is already running, nothing is queued, but onPostExecute still closes the
		// indicator. Message 1 with arg1 1 hides the failed view without showing the full overlay.
		if(!activity.loading){
			activity.loading = true;
			activity.handler.obtainMessage(1, 1, 0).sendToTarget();
        	AppHost.executor.execute(new GroupDetailReloadTask(this)); 
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// Runs once doInBackground returns, which can be before the queued reload finishes.
		activity.topicList.onRefreshComplete();
		super.onPostExecute(result);
	}

}
