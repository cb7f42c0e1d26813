/*
 * Updates MyAudioActivity's two tabs from loader messages, where arg1 is the tab index: 0 for
 * albums and 1 for tracks. what 1 clears the menu and list and shows loading, 3 builds the tag
 * bar, footer tip and adapter for that tab, and 2 shows the error text in obj. A message for a tab
 * that is no longer selected changes nothing except hiding the loading view. The tag bar gets the
 * group map's keySet, which is the order the item click listener walks, so both sides must see the
 * same key order.
 */
package com.dorvetra.audio.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dorvetra.util.ResourceTypeHelper;

import java.lang.ref.WeakReference;

class MyAudioHandler extends Handler {
private WeakReference activityRef;
public MyAudioHandler(MyAudioActivity activity) {
	activityRef = new WeakReference(activity);
}
@Override
public void handleMessage(android.os.Message msg) {
	MyAudioActivity activity = (MyAudioActivity) activityRef.get();
	if (activity == null) {
		super.handleMessage(msg);
	}else {
		String tipText = null;
		switch (msg.what) {
		case 1:
			// Guards against a late reply from a tab the user has already left.
			if(msg.arg1 == activity.titleBar.getSelectedIndex()) {
				activity.menuLayout.removeAllViews();
				activity.listView.setAdapter(null);
				activity.playerView.showLoading(null);
			}
			
			break;
		case 3:
			if(msg.arg1 == activity.titleBar.getSelectedIndex()) {

				if (msg.arg1 == 1) {
					if(activity.trackGroups.size()>0) {
						// The first group is selected, and the tag bar is only shown when there
						// are at least two groups.
						activity.tagBar.setTags(activity.trackGroups.keySet(), 0);
						if(activity.trackGroups.size()>1){
							activity.menuLayout.addView(activity.tagBar);
						}
						
						// The footer tip depends on whether resType is in category 64 or 80; in
						// any other category tipText stays null.
						if(ResourceTypeHelper.sameCategory(64, activity.resType)){
							tipText = "更多精彩，点击进入『乐园童谣』看看吧~";
						}else if(ResourceTypeHelper.sameCategory(80, activity.resType)){
							tipText = "更多精彩，点击进入『乐园故事』看看吧~";
						}
						
						activity.trackAdapter.getFooter().showMessage(false, tipText);
					}else{
						if(ResourceTypeHelper.sameCategory(64, activity.resType)){
							tipText = "没有内容哦,点击进入『乐园童谣』看看吧~";
						}else if(ResourceTypeHelper.sameCategory(80, activity.resType)){
							tipText = "没有内容哦,点击进入『乐园故事』看看吧~";
						}
						
						activity.trackAdapter.getFooter().showMessage(false, tipText);
						// With no groups the adapter is cleared through setItems(null, -1, null,
						// null).
						activity.trackAdapter.setItems(null, -1, null, null);
					}
					
					activity.listView.setAdapter(activity.trackAdapter);

				} 
				
				else if(msg.arg1 == 0){
					if(activity.albumGroups.size()>0) {
						boolean isEditMode = activity.albumAdapter.isEditMode();
						int selectIndex = 0;
						// In edit mode the old tag selection is kept only when the group count
						// still equals the tag count. For example, with 3 groups and 3 tags where
						// tag 2 was selected, tag 2 stays selected. If a group was removed and 2
						// groups are left against 3 tags, the selection falls back to 0.
						if(isEditMode){
							int tagSize = activity.tagBar.getTagSize();
							if(activity.albumGroups.size() == tagSize){
								selectIndex = activity.tagBar.getSelectedIndex();
							}
						}
						activity.tagBar.setTags(activity.albumGroups.keySet(), selectIndex);
						if(isEditMode){
							// In edit mode the edit bar takes the menu slot instead of the tag
							// bar.
							activity.menuLayout.addView(activity.editBar);
							activity.editBar.refresh();
						}else if(activity.albumGroups.size()>1){
							activity.menuLayout.addView(activity.tagBar);
						}
						
						if(ResourceTypeHelper.sameCategory(64, activity.resType)){
							tipText = "更多精彩，点击进入『乐园童谣』看看吧~";
						}else if(ResourceTypeHelper.sameCategory(80, activity.resType)){
							tipText = "更多精彩，点击进入『乐园故事』看看吧~";
						}
						
						activity.albumAdapter.getFooter().showMessage(false, tipText);
						activity.editButton.setVisibility(View.VISIBLE);
					}else {
						if(ResourceTypeHelper.sameCategory(64, activity.resType)){
							tipText = "没有内容哦,点击进入『乐园童谣』看看吧~";
						}else if(ResourceTypeHelper.sameCategory(80, activity.resType)){
							tipText = "没有内容哦,点击进入『乐园故事』看看吧~";
						}
						
						activity.albumAdapter.getFooter().showMessage(false, tipText);
						// An empty album list cannot be edited, so edit mode is turned off.
						activity.setEditMode(false);
						activity.albumAdapter.setItems(null, -1, null, null);
					}
					activity.listView.setAdapter(activity.albumAdapter);
				}
				
			}
			// Runs for any what-3 message, even one whose tab check failed above.
			activity.playerView.hideLoading();
			break;
		case 2:
			if(msg.arg1 == activity.titleBar.getSelectedIndex()) {
				activity.playerView.showError((String) msg.obj);
			}
			break;	
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
}
