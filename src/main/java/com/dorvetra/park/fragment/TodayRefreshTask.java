/*
 * AsyncTask that starts a full reload only when the fragment has an activity and no load is
 * running. In that case it empties items, sets loading, sends message 0 to detach the view and
 * hands the fetch to AppHost.executor through TodayLoadRunnable. onPostExecute then calls
 * listView.k() on the main thread without waiting for the executor's work.
 */
package com.dorvetra.park.fragment;

import android.os.AsyncTask;

import com.dorvetra.park.activity.HomeActivity;
import com.dorvetra.util.AppHost;

class TodayRefreshTask extends AsyncTask<Void, Void, Void> {
    TodayRefreshTask(HomeTodayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
	protected Void doInBackground(Void... args) {
		HomeActivity activity = (HomeActivity) fragment.getActivity();
		if (activity != null) {
			// While a load is running, a second pull leaves items untouched and queues nothing.
			if (!fragment.loading) {
				fragment.items.clear();
				fragment.loading = true;
				fragment.handler.sendEmptyMessage(0);
				AppHost.executor.execute(new TodayLoadRunnable(this));
			}
		}			
		return null;
	}

	@Override
	protected void onPostExecute(Void data) {
		fragment.listView.k();
		super.onPostExecute(data);
	}
	
	final HomeTodayFragment fragment;
}
