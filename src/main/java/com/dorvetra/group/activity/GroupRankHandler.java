/*
 * Applies ranking load results on the UI thread through a weak activity reference. It has no
 * footer state: both failure codes, -1 and 2, show the full-screen empty message and hide the
 * progress helper. Code 1 shows the progress helper, 9 shows a toast, and 200 redraws the adapter
 * over items that were already replaced.
 */
package com.dorvetra.group.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import java.lang.ref.WeakReference;

class GroupRankHandler extends Handler{
	
	private WeakReference activityRef;
	GroupRankHandler(GroupRankActivity act) { activityRef = new WeakReference(act); }
	
	@Override
	public void handleMessage(Message msg) {
		GroupRankActivity activity = (GroupRankActivity)activityRef.get();
		if(activity == null) return;
		switch (msg.what) {
		case -1: //网络连接失败
			activity.showEmptyMessage("加载失败，请检查网络后轻触屏幕重试！");
			activity.statusHelper.hide();
			break;
		case 1://刷新开始
			//隐藏重试标志
			activity.failedView.setVisibility(View.GONE);
			activity.statusHelper.show();
			break;
		case 2://加载失败
			activity.showEmptyMessage("加载失败："+msg.obj+",轻触屏幕重试！");
			activity.statusHelper.hide();
			break;
		case 9:
			Toast.makeText(activity, (String)msg.obj, msg.arg1).show();
			break;
		case 200://加载成功
			activity.adapter.notifyDataSetChanged();
			activity.listView.setVisibility(View.VISIBLE);
			activity.statusHelper.hide();
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
