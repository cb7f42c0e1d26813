/*
 * Applies loading, error and result states to MyVideoActivity's views on the UI thread, driven by
 * message codes 1 to 3. The activity is held weakly, so messages that arrive after it is collected
 * reach only the base handler.
 */
package com.dorvetra.cinema.activity;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class MyVideoHandler extends Handler {
	private WeakReference activityRef;
	public MyVideoHandler(MyVideoActivity activity){
		activityRef = new WeakReference<MyVideoActivity>(activity);
	}
	@Override
	public void handleMessage(Message msg) {
		MyVideoActivity activity = (MyVideoActivity)activityRef.get();
		if(activity == null){
			super.handleMessage(msg);
			return ;
		}
		switch(msg.what){
		case 1:
			// Clearing here lets case 3 add the tag selector again without it still having a
			// parent.
			activity.qualityMenuLayout.removeAllViews();
			activity.videoList.setAdapter(null);
			activity.sideMenu.showLoading(null);
			break;
		case 2:
			activity.sideMenu.showError((String) msg.obj);
			break;
		case 3:
			if(activity.seriesGroups.size()>0){
				activity.tagSelector.setTags(activity.seriesGroups.keySet(), 0);
				// The selector is shown only when there are at least two groups.
				if(activity.seriesGroups.size()>1) activity.qualityMenuLayout.addView(activity.tagSelector);
				activity.videoAdapter.getFooter().showMessage(false, "更多精彩，点击进入『彩虹剧场』看看吧~");
			}
			else {
				activity.videoAdapter.getFooter().showMessage(false, "没有内容哦,点击进入『彩虹剧场』看看吧~");
				activity.videoAdapter.setItems(null, -1, null, null);
			}
			activity.videoList.setAdapter(activity.videoAdapter);
			activity.sideMenu.hideLoading();
			break;
		}
		super.handleMessage(msg);
	}
}
