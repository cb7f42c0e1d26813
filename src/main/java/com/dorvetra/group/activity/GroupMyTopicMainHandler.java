package com.dorvetra.group.activity;

import android.os.Handler;
import android.os.Message;

import com.dorvetra.group.model.GroupMyTopicInfo;

import java.lang.ref.WeakReference;

/**
 * Drives the one-minute poll and renders the counts. It holds the activity weakly so a closed
 * screen stops the loop.
 */
class GroupMyTopicMainHandler extends Handler{
	
	private WeakReference activityRef;
	protected GroupMyTopicMainHandler(GroupMyTopicMainActivity act){ activityRef = new WeakReference(act); }
	
	@Override
	public void handleMessage(Message msg) {
		GroupMyTopicMainActivity activity = (GroupMyTopicMainActivity)activityRef.get();
		if(activity == null) return;
		switch(msg.what){
			case 1://轮询
				// While paused, the poll stops and is not rescheduled here.
				if(!activity.paused)
					activity.onProgress(0);
				break;
			case 200:
				GroupMyTopicInfo info = (GroupMyTopicInfo)msg.obj;
				String temp = null;
				
				//我发布的
				temp = info.publishCount==0?"暂无":(info.publishCount+"");
				activity.publishInfo.setText(temp);

				//我参与的
				temp = info.joinCount==0?"暂无":(info.joinCount+"");
				activity.postInfo.setText(temp);
				
				// New replies take the slot and highlight colour of the post count until they are
				// read.
				if(info.newReplyCount > 0){//有新回复
					activity.postMineInfo.setTextColor(0xFFFF5073);
					activity.postMineInfo.setText(info.newReplyCount + "个新回复");
				}else{
					//我的帖子
					temp = info.postCount==0?"暂无":(info.postCount+"");
					activity.postMineInfo.setTextColor(0xFF999999);
					activity.postMineInfo.setText(temp);
				}
				
				//收藏
				temp = info.collectCount==0?"暂无":(info.collectCount+"");
				activity.collectInfo.setText(temp);

				break;
			default:
				break;
		}
		super.handleMessage(msg);
	}
}
