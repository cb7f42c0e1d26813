package com.dorvetra.park.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * UI side of the search screen. what 1: a new search started; 6: the next page is loading;
 * 2: a search answered; 3: a further page answered. For 2 and 3, arg1 is 1 on success with obj the
 * page of results, 0 on failure with obj the message.
 */
class SearchHandler extends Handler {

	/**
	 * Weak, so a queued message does not keep a finished screen alive; messages that arrive after
	 * it was collected are dropped.
	 */
	private final WeakReference activityRef;

	SearchHandler(SearchAct activity) {
		activityRef = new WeakReference(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		SearchAct activity = (SearchAct) activityRef.get();
		if (activity == null)
			return;
		switch (msg.what) {
		// Clears the old results before the overlay covers the list, so an empty or failed search
		// never shows the previous keyword's rows.
		case 1:
			activity.errorLayout.setVisibility(View.GONE);
			activity.searchAdapter.setItems(null);
			activity.overlay.show("正在搜索···");
			break;
		case 6:
			activity.searchAdapter.getFooter().showLoading();
			break;
		case 2:
			// The overlay is hidden on success and on failure alike.
			activity.overlay.hide();
			if (msg.arg1 == 1) {
				ArrayList page = (ArrayList) msg.obj;
				activity.searchAdapter.setItems(page);
				// The adapter is set again here, which puts the list back at its first row.
				activity.resultListView.setAdapter(activity.searchAdapter);
				if (page.size() == 0)
					activity.searchAdapter.getFooter().showMessage(false, "没有找到相关的内容，换个关键词试试吧~");
				else
					activity.searchAdapter.getFooter().showMessage(page.size() >= activity.searchController.getPageSize() && activity.searchController.isWithinLimit(), null);
			} else {
				activity.errorText.setText((String) msg.obj);
				activity.errorLayout.setVisibility(View.VISIBLE);
			}
			break;
		case 3:
			if (msg.arg1 == 1) {
				ArrayList page = (ArrayList) msg.obj;
				activity.searchAdapter.addItems(page);
				activity.searchAdapter.getFooter().showMessage(page.size() >= activity.searchController.getPageSize() && activity.searchController.isWithinLimit(), null);
			} else {
				// A failed page keeps true, so the footer still offers the next page after the
				// error.
				activity.searchAdapter.getFooter().showMessage(true, (String) msg.obj);
			}
			break;
		}
	}
}
