/*
 * Wraps an outlink event in a PageItem that has the event code as its type and the data as its
 * code. Code 48 binds it into the owner's popupMenu; any other code opens its detail page.
 */
package com.dorvetra.group.activity;

import com.dorvetra.data.PageItem;
import com.dorvetra.group.helper.OutlinkListener;
import com.dorvetra.util.ResourceTypeHelper;

class TopicEventListener implements OutlinkListener {

	final GroupTopicDetail owner;
	
	TopicEventListener(GroupTopicDetail owner) {
		this.owner = owner;
	}

	@Override
	public void onOutlink(int e, String data) {
		PageItem item = new PageItem(e);
		item.setCode(data);
		switch(e){
		case 48:
			owner.popupMenu.bindBook(item);
			break;
		default:
			ResourceTypeHelper.openItemDetail(owner, item);
		}
	}

}
