/*
 * Loads the group picked in the tag bar into the current tab's adapter and scrolls the list to the
 * top. It takes the position-th key of albumGroups for tab 0 or trackGroups for tab 1, and it
 * ignores a position outside the map.
 */
package com.dorvetra.audio.activity;

import com.dorvetra.park.rule.Config;
import com.dorvetra.park.widget.OnIndexSelectedListener;

import java.util.ArrayList;
import java.util.Iterator;

class MyAudioItemClickListener implements OnIndexSelectedListener {
	final MyAudioActivity activity;
	MyAudioItemClickListener(MyAudioActivity activity){
		this.activity = activity;
	}
	@Override
	public void onIndexSelected(int position) {
		int index = activity.titleBar.getSelectedIndex();
		Config tagName =null;
		if(index == 0) {
			if(position>=0 && position < activity.albumGroups.size()) {
				// walk the keys up to the clicked position
				Iterator<Config> keys = activity.albumGroups.keySet().iterator();
				int step = 0;
				while(step<=position) {
					if(step==position) {
						tagName = keys.next();
						break;
					}
					keys.next();
					step++;
				}
			}else return;
			
			activity.albumAdapter.setItems((ArrayList) activity.albumGroups.get(tagName), tagName.getPriority(), tagName.getName(),activity.tagBar.getSelectedTag());
			activity.listView.setSelection(0);
		}else if(index == 1) {
			if(position>=0 && position < activity.trackGroups.size()) {
				Iterator<Config> keys = activity.trackGroups.keySet().iterator();
				int step = 0;
				while(step<=position) {
					if(step==position) {
						tagName = keys.next();
						break;
					}
					keys.next();
					step++;
				}
			}else return;
			
			activity.trackAdapter.setItems((ArrayList) activity.trackGroups.get(tagName), tagName.getPriority(), tagName.getName(),activity.tagBar.getSelectedTag());
			activity.listView.setSelection(0);
		}
	}
}
