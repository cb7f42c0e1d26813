/*
 * Routes status messages from background work to a GroupMainAct. It holds the activity weakly and
 * drops messages once the activity has been collected. Each message first hides the activity's
 * uiHelper. The `what` code then picks the UI step: a loading state, a failure text, a view
 * refresh with optional toasts, rebinding the group list after a progress dialog, showing or
 * dismissing progress, a toast whose duration comes in arg1, or closing opened list items.
 */
package com.dorvetra.group.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.dorvetra.group.helper.GroupHelper;
import com.dorvetra.huiben.R;

import java.lang.ref.WeakReference;

class GroupMainHandler extends Handler {
	/**
	 * A weak reference, so queued messages do not keep the activity reachable after it is gone.
	 */
	private WeakReference activityRef;

	public GroupMainHandler(GroupMainAct groupMainAct) {
		activityRef = new WeakReference(groupMainAct);
	}

	public void handleMessage(Message message) {
		GroupMainAct gma = (GroupMainAct) activityRef.get();
		if (gma == null)
			return;
		// Runs for every message before the switch, including codes the switch does not handle.
		gma.uiHelper.hide();
		switch (message.what) {
		// Code 0 clears both adapters, hides the failure layout and makes the list invisible while
		// uiHelper is shown.
		case 0:
			gma.uiHelper.show(null);
			gma.groupListView.setAdapter(null);
			gma.bannerPager.setAdapter(null);
			gma.contentView.findViewById(R.id.main_fragment_group_ll_getfailed).setVisibility(View.GONE);
			gma.groupListView.setVisibility(View.INVISIBLE);
			break;
		case 2:
			// message.obj is joined by string concatenation, so a null obj appears as the text
			// "null".
			gma.showFailure("圈子数据获取失败：" + message.obj + ",轻触屏幕重试！");
			break;
		case 3:
			gma.showFailure("连接到远程服务器失败，请检查网络后轻触屏幕重试！");
			break;
		case 1:
			gma.refreshViews();
			// The second toast is shown only when the sender attached a String.
			if (message.obj != null)
				Toast.makeText(gma, (String) message.obj, Toast.LENGTH_LONG).show();
			break;
		case 4:
			gma.refreshViews();
			Toast.makeText(gma, "头像更新失败~", Toast.LENGTH_SHORT).show();
			if (message.obj != null)
				Toast.makeText(gma, (String) message.obj, Toast.LENGTH_LONG).show();
			break;
		case 5:
			// Codes 5 through 8 run the same steps: rebind the adapter from GroupHelper's groups
			// and the activity's joined set, close progress, then toast obj.
			gma.groupAdapter.setData(GroupHelper.getGroups(), gma.joinedGroups, gma.groupListView);
			gma.dismissProgress();
			Toast.makeText(gma, (String) message.obj, Toast.LENGTH_LONG).show();
			break;
		case 6:
			gma.groupAdapter.setData(GroupHelper.getGroups(), gma.joinedGroups, gma.groupListView);
			gma.dismissProgress();
			Toast.makeText(gma, (String) message.obj, Toast.LENGTH_LONG).show();
			break;
		case 7:
			gma.groupAdapter.setData(GroupHelper.getGroups(), gma.joinedGroups, gma.groupListView);
			gma.dismissProgress();
			Toast.makeText(gma, (String) message.obj, Toast.LENGTH_LONG).show();
			break;
		case 8:
			gma.groupAdapter.setData(GroupHelper.getGroups(), gma.joinedGroups, gma.groupListView);
			gma.dismissProgress();
			Toast.makeText(gma, (String) message.obj, Toast.LENGTH_LONG).show();
			break;
		case 9:
			gma.showProgress((String) message.obj, false);
			break;
		case 10:
			gma.dismissProgress();
			break;
		case 11:
			// The delayed level-up toast; arg1 carries its duration.
			Toast.makeText(gma, (String) message.obj, message.arg1).show();
			break;
		case 12:
			// Code 12 only closes opened list items; uiHelper was already hidden above.
			gma.groupListView.closeOpenedItems();
			break;

		}
		super.handleMessage(message);
	}
}
