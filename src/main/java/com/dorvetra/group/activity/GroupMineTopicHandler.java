/*
 * Applies topic-list load results on the UI thread, reaching the activity through a weak reference
 * and doing nothing once it is gone. It handles -1 for a network failure, 1 for a load start, 2
 * for a server error, 9 for a toast and 200 for success. For failures and load starts it uses the
 * full-screen empty view while the adapter has no topics, and the footer status line otherwise.
 */
package com.dorvetra.group.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import java.lang.ref.WeakReference;

class GroupMineTopicHandler extends Handler{
	
	private WeakReference activityRef;
	GroupMineTopicHandler(GroupMineTopicActivity act) { activityRef = new WeakReference(act); }
	
	@Override
	public void handleMessage(Message msg) {
		GroupMineTopicActivity activity = (GroupMineTopicActivity)activityRef.get();
		if(activity == null) return;
		switch (msg.what) {
		case -1: //网络连接失败
			if(activity.adapter.getTopicCount() == 0){
				activity.showEmptyMessage("加载失败，请检查网络后轻触屏幕重试！");
				activity.statusHelper.hide();
				break;
			}
			activity.adapter.showLoadResult(false, "网络连接失败");
			break;
		case 1://刷新开始
			if(activity.adapter.getTopicCount() == 0){
				//隐藏重试标志
				activity.failedView.setVisibility(View.GONE);
				activity.statusHelper.show();
			}else{
				//显示刷新标志
				activity.adapter.showLoading();
			}
			break;
		case 2://加载失败
			if(activity.adapter.getTopicCount() == 0){
				activity.showEmptyMessage("加载失败："+msg.obj+",轻触屏幕重试！");
				activity.statusHelper.hide();
			}else{
				activity.adapter.showLoadResult(false, "加载失败："+msg.obj);
			}
			break;
		case 9:
			// obj holds the toast text and arg1 its duration.
			Toast.makeText(activity, (String)msg.obj, msg.arg1).show();
			break;
		case 200://加载成功
			// arg1 1 is sent by a refresh and replaces the topics; arg1 0 is sent by load-more and
			// appends the batch in items.
			boolean newRefresh = msg.arg1 == 1;
			if(newRefresh){
				activity.adapter.setTopics(activity.items);
			}else{
				activity.adapter.appendTopics(activity.items);
			}
			activity.listView.setVisibility(View.VISIBLE);
			activity.statusHelper.hide();
			if(activity.items.size() > 0){
				activity.adapter.showLoadResult(true, null);
			}else{
				// An empty batch ends paging. The footer text names collections when contentType
				// is 1 and topics otherwise.
				String msgContent = "";
				if(activity.contentType == 1)//收藏列表
					msgContent = "暂无更多收藏~";
				else
					msgContent = "暂无更多话题~";
				activity.adapter.showLoadResult(false, msgContent);
			}
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
