/*
 * Turns status codes posted by the comment screen's background work into UI changes on the thread
 * the handler was created on, reading and changing the activity's fields directly. The loading
 * failures (-1 and 2) pick between a toast and the full failure view depending on whether comments
 * are already listed. Each action result (3, 4, 10, 11 and 15 through 26) hides the progress
 * dialog before its update. Code 13 moves the staged commentList into both the adapter and
 * topicData.items, and 200 binds the loaded topic header. The -1, 200 and 2 codes are the ones
 * ReplyRunnable sends.
 */
package com.dorvetra.baike.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import cn.a.a.util.EmojiUtils;
import com.dorvetra.group.model.ReplyItem;
import com.dorvetra.group.model.Post;
import com.dorvetra.huiben.R;

import java.lang.ref.WeakReference;

class CommentHandler extends Handler {

	/**
	 * Held weakly so a queued message doesn't keep a finished activity alive; handleMessage
	 * ignores messages once it has been collected.
	 */
	private WeakReference activityRef;

	protected CommentHandler(BaikeCommentActivity activity) {
		activityRef = new WeakReference(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		BaikeCommentActivity activity = (BaikeCommentActivity) activityRef.get();
		if (activity != null) {
			switch (msg.what) {
				case -1://请求失败
					// A count above headerCount means real comments are already shown, so a toast
					// leaves them in place; otherwise the list is empty and the tap-to-retry
					// failure view replaces it.
					if(activity.commentAdapter.getCount() > activity.commentAdapter.headerCount) {
						Toast.makeText(activity, "由于网络原因加载失败！",
								Toast.LENGTH_LONG).show();
					} else {
						activity.loadFailed("加载失败，请检查网络后轻触屏幕重试！");
					}
					activity.loadingHelper.hide();
					activity.refreshLists();
					break;
				case 1:// 开始加载
					activity.failedView.setVisibility(View.GONE);
					// arg1 == 1 marks a load that should not show the loading overlay, though the
					// failed view is still hidden.
					if(msg.arg1 != 1) {
						activity.loadingHelper.show();
					}
					break;
				case 2:// 加载失败
					if(activity.commentAdapter.getCount() > activity.commentAdapter.headerCount) {
						Toast.makeText(activity, "加载失败：" + msg.obj,
								Toast.LENGTH_LONG).show();
					} else {
						activity.loadFailed("加载失败：" + msg.obj + ",轻触屏幕重试！");
					}
					activity.loadingHelper.hide();
					activity.refreshLists();
					break;
				case 4:
					activity.hideProgress();
					Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_LONG)
							.show();
					break;
				case 3:
					activity.hideProgress();
					Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_LONG)
							.show();
					break;
				case 7:
					activity.showProgress((String) msg.obj, false);
					break;
				case 8:// 隐藏进度条
					activity.hideProgress();
					break;
				case 9:// 提示
					// arg1 is passed as the toast duration, so senders must use Toast.LENGTH_SHORT
					// or LENGTH_LONG.
					Toast.makeText(activity, (String) msg.obj, msg.arg1).show();
					break;
				case 10://发布评论成功
					activity.replyLayout.resetInput(null);
					activity.hideProgress();
					Toast.makeText(activity, "回复成功", Toast.LENGTH_LONG).show();
					break;
				case 11://发布评论失败
					activity.hideProgress();
					Toast.makeText(activity, "回复失败：" + msg.obj, Toast.LENGTH_SHORT).show();
					break;
				case 12:// 刷新列表
					activity.commentAdapter.showLoading();
					break;
				case 13:
					// commentList is a staging buffer filled before this message; arg2 == 0
					// appends it as a further page, any other value replaces both the list and
					// topicData.items. Clearing it afterwards keeps the next batch from being
					// added twice.
					if(msg.arg2 == 0) {
						activity.commentAdapter.appendItems(activity.commentList);
						activity.topicData.items.addAll(activity.commentList);
						activity.commentList.clear();
					} else {
						activity.commentAdapter.replaceItems(activity.commentList);
						activity.listView.setAdapter(activity.commentAdapter);
						activity.topicData.items.clear();
						activity.topicData.items.addAll(activity.commentList);
						activity.commentList.clear();
					}
					activity.commentAdapter.showFooterText(msg.arg1 == 1, (String) msg.obj);
					break;
				case 14:
					Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT).show();
					activity.commentAdapter.showFooterText(false, "加载更多···");
					// The footer goes back to its load-more text so the user can try again; arg2
					// == 1 also refreshes the lists.
					if(msg.arg2 == 1) {
						activity.refreshLists();
					}
					break;
				case 15:
					activity.hideProgress();
					// arg1 == 1 is a completed like: the deleted flag, the count and the icon
					// change together so the label and drawable match topicData.
					if(msg.arg1 == 1) {
						activity.topicData.deleted = true;
						activity.topicData.incrementCount();
						activity.likeView.setText(activity.topicData.getFormattedCount());
						activity.likeView.setCompoundDrawables(activity.likeSelectedIcon, null, null, null);
					} else {
						activity.topicData.deleted = false;
						activity.topicData.decrementCount();
						activity.likeView.setCompoundDrawables(activity.likeIcon, null, null, null);
						activity.likeView.setText(activity.topicData.getFormattedCount());
					}
					break;
				case 16:
					activity.hideProgress();
					Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT).show();
					break;
				case 17:
					activity.hideProgress();
					// The answered flag drives the collect button; code 200 sets the same icon and
					// label pair when the topic first loads.
					if(msg.arg1 == 1) {
						activity.topicData.answered = true;
						activity.collectView.setCompoundDrawables(activity.collectSelectedIcon, null, null, null);
						activity.collectView.setText("取消收藏");
					} else {
						activity.topicData.answered = false;
						activity.collectView.setCompoundDrawables(activity.collectIcon, null, null, null);
						activity.collectView.setText("收藏");
					}
					break;
				case 18:
					activity.hideProgress();
					Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT).show();
					break;
				case 19:
					activity.hideProgress();
					// obj carries the id handed to removePost, which drops that comment from the
					// adapter.
					activity.commentAdapter.removePost((String) msg.obj);
					Toast.makeText(activity, "删除评论成功！", Toast.LENGTH_SHORT).show();
					break;
				case 20:
					activity.hideProgress();
					Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT).show();
					break;
				case 21:
					activity.hideProgress();
					Toast.makeText(activity, "删除话题成功！", Toast.LENGTH_SHORT).show();
					activity.finish();
					break;
				case 22:
					activity.hideProgress();
					Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT).show();
					break;
				case 23:
					activity.hideProgress();
					ReplyItem command = (ReplyItem) msg.obj;
					// obj is the ReplyItem itself; its expanded state is toggled in place and
					// notifyDataSetChanged redraws the row.
					command.toggleExpanded();
					activity.commentAdapter.notifyDataSetChanged();
					break;
				case 24:
					activity.hideProgress();
					Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT).show();
					break;
				case 25:
					activity.hideProgress();
					activity.updateLimitView();
					break;
				case 26:
					activity.hideProgress();
					Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_LONG)
							.show();
					break;
				case 200: // 加载成功
					Post topic = activity.topicData;
					activity.topicNameView.setText(topic.getTitle());
					activity.postNumView.setText(EmojiUtils.formatCount(topic.viewCount2));
					activity.likeView.setText(topic.getFormattedCount());
					activity.hotIcon.setVisibility(topic.hidden ? View.VISIBLE
							: View.GONE);
					// Shows the new badge when createdAt is within 3,600,000 ms of now in either
					// direction: created 30 minutes ago gives 1,800,000 and shows it, 2 hours ago
					// gives 7,200,000 and hides it.
					activity.newIcon.setVisibility(Math.abs(((System.currentTimeMillis() - topic.createdAt))) < 3600000L ? View.VISIBLE : View.GONE);
					activity.qualityIcon.setVisibility(topic.open ? View.VISIBLE
							: View.GONE);
					activity.recommendIcon.setVisibility(topic.sticky ? View.VISIBLE
							: View.GONE);
					if(topic.answered) {
						activity.collectView.setCompoundDrawables(activity.collectSelectedIcon, null, null, null);
						activity.collectView.setText("取消收藏");
					} else {
						activity.collectView.setCompoundDrawables(activity.collectIcon, null, null, null);
						activity.collectView.setText("收藏");
					}
					if(topic.deleted) {
						activity.likeView.setCompoundDrawables(activity.likeSelectedIcon, null, null, null);
					} else {
						activity.likeView.setCompoundDrawables(activity.likeIcon, null, null, null);
					}
					activity.updateLimitView();
					// The delete control is shown only when isUserExcluded returns true.
					if(activity.isUserExcluded()) {
						activity.deleteView.setVisibility(View.VISIBLE);
					} else {
						activity.deleteView.setVisibility(View.GONE);
					}
					// The adapter gets the topic's full item list and is reattached, then the
					// detail container is made visible and the loading overlay hidden.
					activity.commentAdapter.replaceItems(topic.items);
					activity.listView.setAdapter(activity.commentAdapter);
					activity.findViewById(R.id.group_topic_detail_data).setVisibility(View.VISIBLE);
					activity.loadingHelper.hide();
					break;
			}
			super.handleMessage(msg);
		}
	}

}
