/*
 * AsyncTask that triggers a grade reload through onProgress(0), then calls k() on the list view
 * back on the UI thread in onPostExecute.
 */
package com.dorvetra.ecloud.activity;

import android.os.AsyncTask;

class GradeRefreshTask extends AsyncTask<Void, Void, Void> {
	final ECloudGradeDetailAct activity;
	GradeRefreshTask(ECloudGradeDetailAct parent){
		this.activity = parent;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// onProgress is run here from the background thread.
		activity.onProgress(0);		
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		activity.listView.k();
		super.onPostExecute(result);
	}	
	
}
