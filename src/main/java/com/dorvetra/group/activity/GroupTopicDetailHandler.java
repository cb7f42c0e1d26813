/*
 * Applies background results to the topic detail screen on the handler's looper thread, keyed by
 * what codes. It holds the activity only weakly, so a message arriving after the screen is
 * collected is dropped. Code 200 binds the whole topic, 13 and 14 finish reply paging, and 15 and
 * 17 flip like and favourite state. The rest show or hide progress and toasts. After a posted
 * reply, 10 restarts the load sorted by newest.
 */
package com.dorvetra.group.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import cn.a.a.util.EmojiUtils;

import com.dorvetra.group.model.Post;
import com.dorvetra.group.model.ReplyItem;
import com.dorvetra.huiben.R;

import java.lang.ref.WeakReference;

class GroupTopicDetailHandler extends Handler{
	/**
	 * Raw WeakReference; handleMessage returns early once the activity has been collected.
	 */
	private WeakReference detailRef;
	
	protected GroupTopicDetailHandler(GroupTopicDetail detail){
		detailRef = new WeakReference(detail);
	}

	@Override
	public void handleMessage(Message msg) {
		GroupTopicDetail detail = (GroupTopicDetail) detailRef.get();
		if (detail == null)
			return;
        switch (msg.what) {
        case 200:
        	Post info = detail.topicInfo;
            detail.topicNameView.setText(info.getTitle());
            detail.postNumView.setText(EmojiUtils.formatWanCount(info.viewCount2));
            detail.likeView.setText(info.getFormattedCount());

            // The badge flags map to model fields as shown: hidden drives hot, open drives quality
            // and sticky drives recommend. Below, answered drives the favourite view and deleted
            // the like view.
            detail.hotIcon.setVisibility(info.hidden ? View.VISIBLE : View.GONE);
            // Shows the new badge when creation lies within 3600000 ms of now in either direction:
            // a topic 30 minutes old shows it, one 2 hours old hides it.
            detail.newIcon.setVisibility((Math.abs(System.currentTimeMillis() - info.createdAt) < 3600000) ? View.VISIBLE : View.GONE);
            detail.qualityIcon.setVisibility((info.open) ? View.VISIBLE : View.GONE);
            detail.recommendIcon.setVisibility((info.sticky) ? View.VISIBLE : View.GONE);
            
            if (info.answered){
            	detail.collectView.setCompoundDrawables(detail.collectSelectedIcon, null, null, null);
            	detail.collectView.setText("取消收藏");
            }else{
            	detail.collectView.setCompoundDrawables(detail.collectIcon, null, null, null);
            	detail.collectView.setText("收藏");
            }
        	
            if (info.deleted){
            	detail.likeView.setCompoundDrawables(detail.likeSelectedIcon, null, null, null);
            }else{
            	detail.likeView.setCompoundDrawables(detail.likeIcon, null, null, null);
            }
            
            detail.refreshLimitButton();
            // 删除button
         	if(detail.isLoginUserAdmin()){
         		detail.delView.setVisibility(View.VISIBLE);
         	}else{
         		detail.delView.setVisibility(View.GONE);
         	}
         	
        	// Replaces the adapter's posts with the topic's items and reattaches the adapter, so
        	// the list rebuilds from them.
        	detail.listAdapter.setPosts(info.items);
			detail.listView.setAdapter(detail.listAdapter);

        	// The content container appears and the overlay hides only after every view is bound.
        	detail.findViewById(R.id.group_topic_detail_data).setVisibility(View.VISIBLE);
        	detail.overlay.hide();
        	break;
        case 12:
        	detail.listAdapter.showLoading();
        	break;
        case 13://loaded some replies ok
        	// arg2 0 appends the staged dataList to both the adapter and topicInfo.items. Any
        	// other arg2 replaces both with it. Either way the buffer is cleared for the next
        	// fetch.
        	if(msg.arg2 == 0){
        		detail.listAdapter.appendPosts(detail.dataList);
        		detail.topicInfo.items.addAll(detail.dataList);
        		detail.dataList.clear();
        	}else{
        		detail.listAdapter.setPosts(detail.dataList);
        		detail.listView.setAdapter(detail.listAdapter);
        		detail.topicInfo.items.clear();
        		detail.topicInfo.items.addAll(detail.dataList);
        		detail.dataList.clear();
        	}
        	// arg1 == 1 passes true to setFooterState; obj is the footer text.
        	detail.listAdapter.setFooterState(msg.arg1 == 1, (String)msg.obj);
        	break;
        case 14://failed to load more replies
        	Toast.makeText(detail, (String) msg.obj, Toast.LENGTH_SHORT).show();
        	detail.listAdapter.setFooterState(false, "加载更多···");
        	// The footer is reset on every failure; only messages sent with arg2 1 also re-sync
        	// the sort tabs.
        	if(msg.arg2 == 1){
        		detail.refreshSortTabs();
        	}
        	break;
        case 15://agree toggled
        	detail.hideProgress();
			// arg1 1 means the like was added, so the count rises and the selected icon shows;
			// otherwise the count falls. Both branches reread the text from the model.
			if(msg.arg1 == 1){
				detail.topicInfo.deleted = true;
				detail.topicInfo.incrementCount();
				detail.likeView.setText(detail.topicInfo.getFormattedCount());
				detail.likeView.setCompoundDrawables(detail.likeSelectedIcon, null, null, null);
			}else{
				detail.topicInfo.deleted = false;
				detail.topicInfo.decrementCount();
				detail.likeView.setCompoundDrawables(detail.likeIcon, null, null, null);
				detail.likeView.setText(detail.topicInfo.getFormattedCount());
			}
        	break;
        case 16://mark or faver failed
        	detail.hideProgress();
            Toast.makeText(detail, (String) msg.obj, Toast.LENGTH_SHORT)
            .show();
        	break;
        case 17://favorite toggled
        	detail.hideProgress();
			// arg1 1 marks the topic favourited and swaps to the selected icon and cancel text;
			// any other value restores the plain state.
			if(msg.arg1 == 1){
				detail.topicInfo.answered = true;
				detail.collectView.setCompoundDrawables(detail.collectSelectedIcon, null, null, null);
				detail.collectView.setText("取消收藏");
			}else{
				detail.topicInfo.answered = false;
				detail.collectView.setCompoundDrawables(detail.collectIcon, null, null, null);
				detail.collectView.setText("收藏");
			}
        	break;
        case 18://collect or fave failed
        	detail.hideProgress();
            Toast.makeText(detail, (String) msg.obj, Toast.LENGTH_SHORT)
            .show();
        	break;
        case 19://reply deleted
        	detail.hideProgress();
            // obj is the String the adapter uses to find the reply it removes.
            detail.listAdapter.removePost((String)msg.obj);
            Toast.makeText(detail, "删除回复成功！",
                         Toast.LENGTH_SHORT) .show();
        	break;
        case 20://reply delete failed
        // 22 shares the failure path of 20: hide progress and toast the text in obj.
        case 22://fetch whole detail failed(group op failed fetch detail info.)
            detail.hideProgress();
	        Toast.makeText(detail, (String) msg.obj,
	                    Toast.LENGTH_SHORT) .show();
        	break;
        case 21://topic deleted
        	detail.hideProgress();
        	Toast.makeText(detail, "删除话题成功！",
                 Toast.LENGTH_SHORT).show();
        	// The topic is gone, so the screen closes right after the toast.
        	detail.finish();
        	break;
        case 23://mark reply
        	detail.hideProgress();
        	// obj carries the ReplyItem itself; toggling it in place and notifying the adapter
        	// redraws the list.
        	ReplyItem replyItem = (ReplyItem) msg.obj;
        	replyItem.toggleExpanded();
        	detail.listAdapter.notifyDataSetChanged();
        	break;
        case 24://reply to topic failed
        	detail.hideProgress();
        	Toast.makeText(detail, (String)msg.obj, Toast.LENGTH_SHORT)
	        .show();
        	break;
        case 25://fetch limit whole
        	detail.hideProgress();
        	detail.refreshLimitButton();
        	break;
        case 26://fetch limit failed
        	detail.hideProgress();
			Toast.makeText(detail, (String) msg.obj, Toast.LENGTH_LONG).show();
			break;
        case 1://status start net op:we show progress dialog
        	detail.failedView.setVisibility(View.GONE);
        	// Pull-to-refresh sends arg1 1 and has its own indicator, so the full overlay is shown
        	// only for other loads.
        	if(msg.arg1 != 1){
        		detail.overlay.show();
        	}
        	break;
        case -1://net failed
            // Rows beyond the headers mean content is already visible, so only a toast is shown.
            // With headers alone the failure view takes over; for example, headerCount 1 and
            // getCount 1 shows it.
            if(detail.listAdapter.getCount() > detail.listAdapter.headerCount){
            	Toast.makeText(detail, "由于网络原因加载失败！",Toast.LENGTH_LONG).show(); 
            }else{
            	detail.showFailed("加载失败，请检查网络后轻触屏幕重试！");
            }
            detail.overlay.hide();
            detail.refreshSortTabs();
            break;
        case 2://failed,there are msgs to be load.
            // Same split as -1, with the server's message from obj in the text.
            if(detail.listAdapter.getCount() > detail.listAdapter.headerCount){
            	Toast.makeText(detail,"加载失败："+msg.obj,Toast.LENGTH_LONG).show();
            }else{
            	detail.showFailed("加载失败："+msg.obj+",轻触屏幕重试！");
            }
            detail.overlay.hide();
            detail.refreshSortTabs();
            break;
        case 3://show success indicator and nothing happen
        	detail.hideProgress();
            Toast.makeText(detail, (String) msg.obj, Toast.LENGTH_LONG)
			.show();
        	break;
        case 4://show faliure indicator and clear
        	detail.hideProgress();
            Toast.makeText(detail, (String) msg.obj, Toast.LENGTH_LONG)
			.show();
        	break;
        case 7:
        	detail.showProgress((String)msg.obj, false);
        	break;
        case 8:
        	detail.hideProgress();
        	break;
        case 9:
        	// arg1 goes straight in as the Toast duration, so senders pass 0 for short or 1 for
        	// long.
        	Toast.makeText(detail, (String) msg.obj,msg.arg1)
			.show();
        	break;
        case 10:
        	// A reply was posted, so the input is cleared. Unless a load is running, the list
        	// switches to the newest sort and reloads.
        	detail.replyLayout.resetInput(null);
        	detail.hideProgress();
        	Toast.makeText(detail, "回复成功",Toast.LENGTH_LONG).show();
        	if(!detail.loading){
	    		detail.sortNewTab.setSelected(true);
	            detail.sortAllTab.setSelected(false);
	        	detail.sortOwnerTab.setSelected(false);
	        	// listLoader's settings are copied to tempLoader before it is set to state 2. Its
	        	// count is zeroed only when the topic already has items, and then loadTopic(true)
	        	// runs.
	        	detail.tempLoader.copyFrom(detail.listLoader);
	        	detail.listLoader.state = 2;
	        	if(detail.topicInfo.items.size()>0){
	        		detail.listLoader.setCount(0);
	        	}
	        	detail.loadTopic(true);
        	}else{
        		Toast.makeText(detail, "数据加载中，请稍等",Toast.LENGTH_SHORT).show();
        	}
        	break;
        case 11:
        	detail.hideProgress();
        	Toast.makeText(detail, "回复失败："+msg.obj ,Toast.LENGTH_SHORT).show();
        	break;
        default:
            break;
        }
        // Handler's default handleMessage is empty, so this call adds no behaviour.
        super.handleMessage(msg);
    }
}
