/*
 * Maps codes from the list's load and join tasks onto GroupListActivity on the handler's looper.
 * Codes 1, 2, -1 and 200 drive the initial load: 1 hides the failed view and shows the ui helper,
 * and the others end with either a failure view or the catalog and group panels. Codes 3 to 9
 * handle join and leave results, progress and toasts. Codes 3 and 5 refresh the group adapter
 * before closing progress, so adapter changes posted just before them are shown.
 */
package com.dorvetra.group.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.dorvetra.group.model.PostList;
import com.dorvetra.huiben.R;

import java.lang.ref.WeakReference;

class GroupListHandler extends Handler {
	private WeakReference activityRef;

	GroupListHandler(GroupListActivity activity) {
		activityRef = new WeakReference(activity);
	}

	public void handleMessage(Message msg) {
		GroupListActivity activity = (GroupListActivity) activityRef.get();
		if (activity == null) {
			return;
		}
		switch (msg.what) {
		case 1:
			activity.getFailedView.setVisibility(View.GONE);
			activity.uiHelper.show();
			break;
		case 2:
			activity.showFailure("加载失败：" + msg.obj + ",轻触屏幕重试！");
			activity.uiHelper.hide();
			break;
		case 3: {
			activity.groupAdapter.notifyDataSetChanged();
			activity.dismissProgress();
			Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_LONG).show();
			break;
		}
		case 4:
			activity.dismissProgress();
			Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_LONG).show();
			break;
		case 5:
			activity.groupAdapter.notifyDataSetChanged();
			activity.dismissProgress();
			Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_LONG).show();
			break;
		case 6:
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
			Toast.makeText(activity, (String) msg.obj, msg.arg1).show();
			break;
		case -1:
			// 加载失败，显示错误消息
			activity.showFailure("加载失败，请检查网络后轻触屏幕重试！");
			activity.uiHelper.hide();
			break;
		case 200:
			// An empty catalog list after a successful load is shown as a no-data failure instead
			// of empty panels.
			if (activity.catalogs.size() > 0) {
				activity.findViewById(R.id.group_list_ll_catalog).setVisibility(
						View.VISIBLE);
				activity.findViewById(R.id.group_list_ll_group).setVisibility(
						View.VISIBLE);
				// Selects the first catalog and fills the group adapter with its items; each entry
				// in catalogs is a PostList, the list GroupListLoadTask passes to getGroupList.
				activity.catalogAdapter.setSelectedPosition(0);
				activity.groupAdapter.setGroups(((PostList) activity.catalogs
						.get(0)).getItems());
			} else {
				// 没有数据
				activity.showFailure("没有圈子信息，稍后再试吧^_^");
			}
			activity.uiHelper.hide();
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
