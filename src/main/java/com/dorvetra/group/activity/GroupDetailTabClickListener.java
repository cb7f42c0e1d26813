/*
 * Switches the detail screen to the tab whose integer type is stored in the clicked view's tag.
 */
package com.dorvetra.group.activity;

import android.view.View;

class GroupDetailTabClickListener implements View.OnClickListener {

	final GroupDetailActivity activity;
	
	GroupDetailTabClickListener(GroupDetailActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		int type = (Integer)v.getTag();
		// The tag must be a non-null Integer, or unboxing throws. A click on the already selected
		// tab is ignored; otherwise reloadTag runs before selectTag updates the selection.
		if(activity.selectedTag != type){
			activity.reloadTag(type);
			activity.selectTag(type);
		}
	}

}
