package com.dorvetra.baike.activity;

import com.dorvetra.common.PageNavigator;
import com.dorvetra.data.PageItem;
import com.dorvetra.group.helper.LinkActionListener;

/**
 * Turns a link action into a PageItem. Action 48 goes to the activity's key handler, and every
 * other action opens a page.
 */
class OutlinkCallback implements LinkActionListener {

	final BaikeDetailActivity activity;

	OutlinkCallback(BaikeDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAction(int action, String link) {
		PageItem item = new PageItem(action);
		item.setDetail(link);
		switch (action) {
			case 48:
				activity.keyEventHandler.handleItem(item);
				break;
			default:
				PageNavigator.openPageItem(activity, item);
				break;
		}
	}

}
