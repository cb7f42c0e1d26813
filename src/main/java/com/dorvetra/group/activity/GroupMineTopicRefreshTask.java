/*
 * Starts a refresh of the topic list. If no load is running, it sets the loading flag, sends
 * message 1 to show the loading state and queues the fetch on the AppHost executor. onPostExecute
 * then ends the list's refreshing state.
 */
package com.dorvetra.group.activity;

import android.os.AsyncTask;

import com.dorvetra.util.AppHost;

class GroupMineTopicRefreshTask extends AsyncTask<Void, Void, Void> {

	final GroupMineTopicActivity activity;

	GroupMineTopicRefreshTask(GroupMineTopicActivity act) { activity = act; }
	
	@Override
	protected Void doInBackground(Void... params) {
		if (activity.loading) {
		} else {
			activity.loading = true;
			activity.handler.sendEmptyMessage(1);//显示下拉刷新动画
			AppHost.executor.execute(new GroupMineTopicFetchTask(this));
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(Void nothing) {
		//在刷新完毕之后调用onRefreshComplete从而恢复刷新
		activity.listView.onRefreshComplete();
		super.onPostExecute(nothing);
	}
}
