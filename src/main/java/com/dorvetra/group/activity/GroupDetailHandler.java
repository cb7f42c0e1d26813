/*
 * Turns numeric message codes from background work into updates of GroupDetailActivity on this
 * handler's looper. It covers load progress and failure, join and sign-in results, the progress
 * dialog, toasts, topic-list paging, and a full header and topic rebuild on code 200. The activity
 * is held only weakly, so a message that arrives after it has been cleared is dropped. Codes 2 and
 * -1 choose between a full-screen failure view and a toast by whether any topics are already
 * loaded.
 */
package com.dorvetra.group.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.dorvetra.util.AppManager;
import com.dorvetra.util.ImageLoader;
import com.dorvetra.huiben.R;

import java.lang.ref.WeakReference;

class GroupDetailHandler extends Handler {
	/**
	 * Weak so that queued messages do not keep the activity reachable; it is read once per
	 * message.
	 */
	private WeakReference activityRef;

	GroupDetailHandler(GroupDetailActivity activity) {
		activityRef = new WeakReference(activity);
	}

	public void handleMessage(Message msg) {
		GroupDetailActivity activity = (GroupDetailActivity) activityRef.get();
		if (activity == null) {
			return;
		}
		switch (msg.what) {
		case 1:
			activity.failedView.setVisibility(View.GONE);
			// An arg1 of 1 hides the failed view without showing the popup; any other value, such
			// as 0, also shows it.
			if (msg.arg1 != 1) {
				activity.popupHelper.show();
			}
			break;
		case 2:
			// The failure view replaces the screen only when there are no attachments and no
			// replies; with, for example, 3 replies already loaded, a toast is shown instead so
			// they stay visible.
			if (activity.group.getAttachments().size()
					+ activity.group.getReplies().size() == 0) {
				activity.showFailure("加载失败：" + msg.obj + ",轻触屏幕重试！");
			} else {
				Toast.makeText(activity, "加载失败：" + msg.obj, Toast.LENGTH_LONG)
						.show();
			}
			activity.popupHelper.hide();
			activity.refreshTabs();
			break;
		case 3:
			activity.joinView.setImageResource(R.drawable.group_detail_enterinfo);
			activity.dismissProgress();
			Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_LONG).show();
			break;
		case 4:
			activity.dismissProgress();
			Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_LONG).show();
			break;
		case 7:
			activity.showProgress((String) msg.obj, false);
			break;
		case 8:
			activity.dismissProgress();
			break;
		case 9:
			// arg1 carries the toast duration chosen by the sender, such as Toast.LENGTH_LONG.
			Toast.makeText(activity, (String) msg.obj, msg.arg1).show();
			break;
		case 10:
			activity.dismissProgress();
			// Switches the sign-in icon to the signed-in image; setBounds is required because
			// setCompoundDrawables draws nothing for a drawable without bounds.
			Bitmap bm = AppManager.decodeResource(activity.getResources(),
					R.drawable.group_detail_signined);
			Drawable drawable = new BitmapDrawable(
					activity.getResources(), bm);
			drawable.setBounds(0, 0, bm.getWidth(), bm
					.getHeight());
			activity.signInView.setCompoundDrawables(drawable, null, null,
					null);
			Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_LONG).show();
			break;
		case 11:
			activity.dismissProgress();
			Toast.makeText(activity, (String) msg.obj, msg.arg1).show();
			break;
		case 12:
			activity.topicAdapter.showLoading();
			break;
		case 13:
			activity.topicAdapter.setTopics(activity.group
					.getAttachments(), activity.group.getReplies());
			// An arg1 of 1 becomes true for finishLoading, along with the text in obj.
			activity.topicAdapter.finishLoading(msg.arg1 == 1, (String) msg.obj);
			break;
		case 14:
			Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT)
					.show();
			// Ends the loading state after a paging error, with a fixed footer label.
			activity.topicAdapter.finishLoading(false, "加载更多");
			break;
		case 200:
			View top = activity.findViewById(R.id.group_detail_ll_top);
			View bottomLine = activity.findViewById(R.id.group_detail_top_bline);
			// The top section, its divider and the topic list are made visible only when the top
			// section is not already visible, so later loads skip this.
			if (top.getVisibility() != View.VISIBLE) {
				top.setVisibility(View.VISIBLE);
				bottomLine.setVisibility(View.VISIBLE);
				activity.topicList.setVisibility(View.VISIBLE);
			}
			activity.nameView.setText(activity.group.title);
			activity.briefView.setText(activity.group.url);
			Bitmap bitmap = null;
			// pinned picks the signed-in or plain sign-in icon; selected below picks the
			// enter-info or join image.
			if (activity.group.pinned) {
				bitmap = AppManager.decodeResource(
						activity.getResources(), R.drawable.group_detail_signined);
			} else {
				bitmap = AppManager.decodeResource(
						activity.getResources(), R.drawable.group_detail_signin);
			}
			// drawable is the variable declared under case 10; all switch cases share one scope,
			// so here it is only reassigned.
			drawable = new BitmapDrawable(activity.getResources(),
					bitmap);
			drawable.setBounds(0, 0, bitmap.getWidth(), bitmap
					.getHeight());
			activity.signInView.setCompoundDrawables(drawable, null, null,
					null);

			if (activity.group.selected) {
				activity.joinView.setImageResource(R.drawable.group_detail_enterinfo);
			} else {
				activity.joinView.setImageResource(R.drawable.group_join);
			}
			ImageLoader.displayImage(
					activity.group.buildUrl(), activity.groupIconView,
					R.drawable.default_group_icon, true, false, 0.0F, null, true);
			activity.buildTagViews();
			activity.topicAdapter.setTopics(activity.group
					.getAttachments(), activity.group.getReplies());
			// Setting the adapter on each load rebinds the list to the refreshed topics.
			activity.topicList.setAdapter(activity.topicAdapter);
			activity.popupHelper.hide();
			break;
		case -1:
			if (activity.group.getAttachments().size()
					+ activity.group.getReplies().size() == 0) {
				activity.showFailure("加载失败，请检查网络后轻触屏幕重试！");
			} else {
				Toast.makeText(activity, "由于网络原因加载失败！", Toast.LENGTH_LONG)
						.show();
			}
			activity.popupHelper.hide();
			activity.refreshTabs();
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
