/*
 * Opens the detail of whichever BookItem its HuibenListItemView holds at click time, reading the
 * view's package-private item and activity fields, and does nothing while the item is null.
 */
package com.dorvetra.huiben.widget;

import android.view.View;

import com.dorvetra.util.ResourceTypeHelper;

class HuibenListItemClickListener implements View.OnClickListener {
    final HuibenListItemView owner;
	HuibenListItemClickListener(final HuibenListItemView liv) {
		this.owner = liv;
	}

	@Override
	public void onClick(View v) {
		if(owner.item!=null) {
			ResourceTypeHelper.openItemDetail(owner.activity, owner.item);
		}
	}
	
}
