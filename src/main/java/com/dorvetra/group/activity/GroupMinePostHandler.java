/*
 * Applies my-posts load results on the UI thread. It holds the activity only through a weak
 * reference, so a queued message can't keep a closed screen alive, and it returns early once the
 * activity is gone. For failures and load starts it uses the full-screen empty view when the
 * adapter has no posts, and the footer status line otherwise.
 */
package com.dorvetra.group.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import java.lang.ref.WeakReference;

class GroupMinePostHandler extends Handler{
	
	private WeakReference activityRef;
	GroupMinePostHandler(GroupMinePostActivity act) { activityRef = new WeakReference(act); }
	
	@Override
	public void handleMessage(Message msg) {
		GroupMinePostActivity activity = (GroupMinePostActivity)activityRef.get();
		if(activity == null) return;
		switch (msg.what) {
		case -1: //网络连接失败
			if(activity.adapter.getPostCount() == 0){
				activity.showEmptyMessage("加载失败，请检查网络后轻触屏幕重试！");
				activity.statusHelper.hide();
				break;
			}
			activity.adapter.showLoadResult(false, "网络连接失败");
			break;
		case 1://刷新开始
			if(activity.adapter.getPostCount() == 0){
				//隐藏重试标志
				activity.failedView.setVisibility(View.GONE);
				activity.statusHelper.show();
			}else{
				//显示刷新标志
				activity.adapter.showLoading();
			}
			break;
		case 2://加载失败
			if(activity.adapter.getPostCount() == 0){
				activity.showEmptyMessage("加载失败："+msg.obj+",轻触屏幕重试！");
				activity.statusHelper.hide();
			}else{
				activity.adapter.showLoadResult(false, "加载失败："+msg.obj);
			}
			break;
		case 9:
			// obj carries the text and arg1 the Toast duration.
			Toast.makeText(activity, (String)msg.obj, msg.arg1).show();
			break;
		case 200://加载成功
			// arg1 1 comes from a refresh, so the batch in items replaces the adapter's posts;
			// arg1 0 comes from load-more and appends it.
			boolean newRefresh = msg.arg1 == 1;
			if(newRefresh){
				activity.adapter.setPosts(activity.items);
			}else{
				activity.adapter.addPosts(activity.items);
			}
			activity.listView.setVisibility(View.VISIBLE);
			activity.statusHelper.hide();
			// An empty batch means nothing is left to page, so the footer shows a no-more-content
			// note.
			if(activity.items.size() > 0){
				activity.adapter.showLoadResult(true, null);
			}else{
				activity.adapter.showLoadResult(false, "暂无更多内容");
			}
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
