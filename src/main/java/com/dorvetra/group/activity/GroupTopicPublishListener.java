/*
 * Maps title-bar callbacks for the publish screen, where the int given to onProgress identifies a
 * button, not a percentage: 0 closes the screen and 1 runs the publish sequence.
 */
package com.dorvetra.group.activity;

import com.dorvetra.ui.TitleBarListener;

class GroupTopicPublishListener implements TitleBarListener {
	
	final GroupTopicPublish activity;
	
	GroupTopicPublishListener(GroupTopicPublish activity){
		this.activity = activity;
	}

	@Override
	public void onProgress(int percent) {
		// Values other than 0 and 1 are ignored.
		switch(percent){
		case 0:
			//left button click 
			activity.finish();
			break;
		case 1:
			//right button click
			activity.publishLayout.clearTitle();
			activity.publishLayout.clearContent();
			activity.publishLayout.clearTags();
			activity.publishTopic();
			break;
		}
	}

}
