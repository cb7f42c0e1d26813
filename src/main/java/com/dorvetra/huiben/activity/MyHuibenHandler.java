/*
 * Applies load results to the activity's views on the handler's thread. Code 1 clears the menu and
 * list and shows the spinner, code 2 shows an error text, and code 3 builds tabs and the list from
 * the cache. The activity is held weakly so queued messages don't keep a closed screen alive; once
 * it is collected, messages are ignored.
 */
package com.dorvetra.huiben.activity;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class MyHuibenHandler extends Handler {
	
	private WeakReference activityRef;

	public MyHuibenHandler(MyHuibenActivity activity) {
		super();
		activityRef = new WeakReference(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		MyHuibenActivity activity = (MyHuibenActivity) activityRef.get();
		if (activity == null) {
			super.handleMessage(msg);
			return;
		}
		
		switch (msg.what) {
		case 1:
			activity.menuLayout.removeAllViews();
			activity.listView.setAdapter(null);
			activity.statusView.showLoading(null);
			break;
		case 2:
			activity.statusView.showError((String) msg.obj);
			break;
		case 3:
			// The tab bar goes into the menu only for two or more categories; an empty cache
			// clears the adapter's items instead and shows a different footer text.
			if (activity.cache.size() > 0) {
				activity.tabBar.setTabs(activity.cache.keySet(), 0);
				if (activity.cache.size() > 1) {
					activity.menuLayout.addView(activity.tabBar);
				}
				
				activity.adapter.getFooter().showMessage(false, "更多精彩，点击进入『星妈绘本』看看吧~");
			} else {
				activity.adapter.getFooter().showMessage(false, "没有内容哦,点击进入『星妈绘本』看看吧~");
				activity.adapter.setItems(null, -1, null, null);
			}
			
			activity.listView.setAdapter(activity.adapter);
			activity.statusView.hideLoading();			
			break;
		}
		
		super.handleMessage(msg);
	}
	
}
