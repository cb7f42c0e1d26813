/*
 * Fetches one further page of the current search into a fresh list and posts it to the activity's
 * handler as message 3. On success arg1 is 1 and obj is the page; otherwise arg1 is 0 and obj is
 * the server's message or a network-failure text.
 */
package com.dorvetra.park.activity;

import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.HttpRequester;
import com.dorvetra.park.remote.ParkRequests;

import java.util.ArrayList;

/**
 * Loads the next page of the current search and clears the activity's busy flag afterwards.
 */
class SearchLoadTask implements Runnable {
	final SearchAct activity;

	SearchLoadTask(SearchAct activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String tag = activity.searchController.getTag();
		ArrayList page = new ArrayList();
		ApiResponse response = ParkRequests.requestSsFiltered(page, activity.searchController, tag);
		// The tag is read before the request and checked again afterwards, so a page is dropped if
		// a newer search set another tag meanwhile; a null tag always passes.
		if (tag == null || tag.equals(activity.searchController.getTag())) {
			int classify = HttpRequester.classify(response);
			if (classify == 1 || classify == 3)
				activity.handler.obtainMessage(3, 1, 0, page).sendToTarget();
			else if (classify == 2)
				activity.handler.obtainMessage(3, 0, 0, response.getMessage()).sendToTarget();
			else
				activity.handler.obtainMessage(3, 0, 0, "由于网络原因获取数据失败！").sendToTarget();
		}
		// Runs whether or not the answer was posted.
		activity.setBusy(false);
	}
}
