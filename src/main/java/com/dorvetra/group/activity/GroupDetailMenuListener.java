/*
 * Routes title bar taps for the group detail screen: index 0 closes the screen, index 1 publishes
 * a topic.
 */
package com.dorvetra.group.activity;

import com.dorvetra.ui.TitleBarListener;

class GroupDetailMenuListener implements TitleBarListener {

	final GroupDetailActivity activity;

	GroupDetailMenuListener(GroupDetailActivity act) { activity = act; }
	
	@Override
	public void onProgress(int i) {
		if(i==0){
			activity.finish();
		}else if(i==1){//发布话题
			activity.publishTopic();
		}
	}
}
