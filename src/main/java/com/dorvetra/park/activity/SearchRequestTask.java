package com.dorvetra.park.activity;

import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.HttpRequester;
import com.dorvetra.park.remote.ParkRequests;

import java.util.ArrayList;

/**
 * Runs a new search (r/ss.do from the first page) for the keyword and type held by the activity's
 * Progress. The query is tagged, so the answer of a search that a newer one replaced is dropped.
 */
class SearchRequestTask implements Runnable {
	final SearchAct activity;

	SearchRequestTask(SearchAct activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The time in nanoseconds gives each search its own tag, so the check after the request
		// can tell whether a newer search started.
		String tag = String.valueOf(System.nanoTime());
		activity.searchController.reset();
		// The tag is set before the request, so an older task still in flight fails its own check
		// and sends nothing.
		activity.searchController.setTag(tag);
		ArrayList page = new ArrayList();
		ApiResponse response = ParkRequests.requestSsFiltered(page, activity.searchController, tag);
		if (!tag.equals(activity.searchController.getTag()))
			return;
		int classify = HttpRequester.classify(response);
		// Classes 1 and 3 both count as success, with whatever rows were filled into page. Class 2
		// shows the server's message, and any other class shows the fixed text.
		if (classify == 1 || classify == 3)
			activity.handler.obtainMessage(2, 1, 0, page).sendToTarget();
		else if (classify == 2)
			activity.handler.obtainMessage(2, 0, 0, response.getMessage()).sendToTarget();
		else
			activity.handler.obtainMessage(2, 0, 0, "加载失败，轻触屏幕重新加载！").sendToTarget();
	}
}
