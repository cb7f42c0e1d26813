/*
 * Updates the my-topics summary counters on the UI thread through a weak activity reference.
 * Message 1 is the poll tick and calls onProgress(0) unless the screen is paused. Message 200
 * carries a PostSize whose counts fill the labels, with each zero shown as a none text.
 */
package com.dorvetra.group.activity;

import android.os.Handler;
import android.os.Message;

import com.dorvetra.group.model.PostSize;

import java.lang.ref.WeakReference;

class GroupMyTopicMainHandler extends Handler{
	
	private WeakReference activityRef;
	protected GroupMyTopicMainHandler(GroupMyTopicMainActivity act){ activityRef = new WeakReference(act); }
	
	@Override
	public void handleMessage(Message msg) {
		GroupMyTopicMainActivity activity = (GroupMyTopicMainActivity)activityRef.get();
		if(activity == null) return;
		switch(msg.what){
			case 1://轮询
				if(!activity.paused)
					activity.onProgress(0);
				break;
			case 200:
				PostSize info = (PostSize)msg.obj;
				String temp = null;
				
				//我发布的
				temp = info.left==0?"暂无":(info.left+"");
				activity.publishInfo.setText(temp);

				//我参与的
				temp = info.top==0?"暂无":(info.top+"");
				activity.postInfo.setText(temp);
				
				// A positive bottom count replaces the post count with a new-replies line in the
				// highlight colour; for example, bottom 3 shows "3个新回复". Otherwise the right count
				// is shown in grey.
				if(info.bottom > 0){//有新回复
					activity.postMineInfo.setTextColor(0xFFFF5073);
					activity.postMineInfo.setText(info.bottom + "个新回复");
				}else{
					//我的帖子
					temp = info.right==0?"暂无":(info.right+"");
					activity.postMineInfo.setTextColor(0xFF999999);
					activity.postMineInfo.setText(temp);
				}
				
				//收藏
				temp = info.padding==0?"暂无":(info.padding+"");
				activity.collectInfo.setText(temp);

				break;
			default:
				break;
		}
		super.handleMessage(msg);
	}
}
