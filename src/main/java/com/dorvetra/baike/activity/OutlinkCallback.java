/*
 * Wraps an outlink into a PageItem whose type is the action and whose code is the link, then
 * routes action 48 to the activity's keyEventHandler and every other action to
 * ResourceTypeHelper.openItemDetail.
 */
package com.dorvetra.baike.activity;

import com.dorvetra.data.PageItem;
import com.dorvetra.group.helper.OutlinkListener;
import com.dorvetra.util.ResourceTypeHelper;

class OutlinkCallback implements OutlinkListener {

	final BaikeDetailActivity activity;

	OutlinkCallback(BaikeDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onOutlink(int action, String link) {
		PageItem item = new PageItem(action);
		item.setCode(link);
		switch (action) {
			case 48:
				activity.keyEventHandler.handleItem(item);
				break;
			default:
				ResourceTypeHelper.openItemDetail(activity, item);
				break;
		}
	}

}
